/*
 * Holds one product's page fields, set one by one through setters after construction, with only
 * productId fixed at creation. isFree is derived from price alone. files holds the list reference
 * the caller passed in, so changes to that list show through getFiles.
 */
package com.welmenex.irib.market.model;

import java.util.List;

/** A product of the market as the product page shows it. A price of 0 or less is free. */
public class ProductInfo {
    private final int productId;
    private String name;
    private String shortText;
    private String provider;
    private String thumb;
    private String image;
    private int price;
    private int oldPrice;
    private String text;
    private boolean owned;
    private int visits;
    private int length;
    private String year;
    private String teaser;
    private List<ProductFile> files;

    public ProductInfo(int productId) {
        // The id cannot change afterwards, and every other field keeps its default of null, 0 or
        // false until set.
        this.productId = productId;
    }

    public boolean isFree() {
        // Only price is checked: owned and oldPrice play no part, so an owned paid product still
        // reports false.
        return price <= 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String v) {
        name = v;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String v) {
        shortText = v;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String v) {
        provider = v;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String v) {
        thumb = v;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String v) {
        image = v;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int v) {
        price = v;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int v) {
        oldPrice = v;
    }

    public String getText() {
        return text;
    }

    public void setText(String v) {
        text = v;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean v) {
        owned = v;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int v) {
        visits = v;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int v) {
        length = v;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String v) {
        year = v;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String v) {
        teaser = v;
    }

    public List<ProductFile> getFiles() {
        return files;
    }

    /**
     * Stores the reference as given, and null leaves getFiles returning null.
     */
    public void setFiles(List<ProductFile> v) {
        files = v;
    }
}
