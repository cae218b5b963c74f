/*
 * A plain holder filled through its setters. FileListAdapter reads its quality and size for each
 * row's text, and getFile gives the file's address.
 */
package com.welmenex.irib.market.model;

/** One file of a product: its address, language, quality, size and whether it may be downloaded. */
public class ProductFile {
    private String file;
    private int lang;
    /**
     * Quality is kept as a number and passed as an int to the file list's row format.
     */
    private int quality;
    private boolean downloadable;
    private int series;
    private String size;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
