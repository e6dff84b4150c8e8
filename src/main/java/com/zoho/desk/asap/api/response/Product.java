/*
 * Gson bean with four string fields mapped from the JSON keys id, productName, productCode and
 * description, each passed through its accessor unchanged.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product, offered as a value of a ticket's product field.
 */
public class Product {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("productName")
    private String productName;

    /**
     * Held as a String, so a code with letters or leading zeros reaches callers exactly as sent;
     * it is a separate value from id.
     */
    @Expose
    @SerializedName("productCode")
    private String productCode;

    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
