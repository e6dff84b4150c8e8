package model;

/** The tag a product row of the lookup list carries: the product's id, name and owner. */
public class ProductItemTag {
    public String id;
    public String name;
    public String owner;
}
