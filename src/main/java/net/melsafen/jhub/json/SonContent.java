/*
 * Serializable record of one item on sale, filled once through the constructor and read through
 * getters. preCost, cost, trial and deric feed AppUtils.formatPrice, and paid tells whether
 * shortDesc and author hold purchase data. Every field is a boxed type, so any of them may be
 * null.
 */
package net.melsafen.jhub.json;

import java.io.Serializable;

/**
 * One item on sale. For an item the user has paid for, shortDesc carries the purchase data and
 * author its signature, which the in-app screen hands back to the caller.
 */
public class SonContent implements Serializable {
	private Long articleId;
	private String title;
	private String producerTitle;
	private String description;
	private Long preCost;
	private Long cost;
	private Integer trial;
	private String deric;
	/**
	 * Boxed, so it may be null, and unboxing a null value throws NullPointerException.
	 */
	private Boolean paid;
	private String shortDesc;
	private String author;

	/**
	 * Arguments go in declaration order. A preCost that is not above cost shows no crossed-out
	 * price in formatPrice.
	 */
	public SonContent(Long articleId, String title, String producerTitle, String description, Long preCost,
			Long cost, Integer trial, String deric, Boolean paid, String shortDesc, String author) {
		this.articleId = articleId;
		this.title = title;
		this.producerTitle = producerTitle;
		this.description = description;
		this.preCost = preCost;
		this.cost = cost;
		this.trial = trial;
		this.deric = deric;
		this.paid = paid;
		this.shortDesc = shortDesc;
		this.author = author;
	}

	public Long getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getProducerTitle() {
		return producerTitle;
	}

	public String getDescription() {
		return description;
	}

	/** The price before a discount, or null. */
	public Long getPreCost() {
		return preCost;
	}

	public Long getCost() {
		return cost;
	}

	/** Days of free trial, or null. */
	public Integer getTrial() {
		return trial;
	}

	/** The currency the costs are in. */
	public String getDeric() {
		return deric;
	}

	public Boolean getPaid() {
		return paid;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public String getAuthor() {
		return author;
	}
}
