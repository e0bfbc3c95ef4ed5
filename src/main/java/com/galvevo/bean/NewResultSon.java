/*
 * Groups a list of NewResultCon items, a NewResultCount, an image path string and a list of
 * NewResultAdvert items; it serves as the data part of NewsResult.
 */
package com.galvevo.bean;

import java.util.List;

public class NewResultSon {

    /**
     * These fields are package-private, so classes in com.galvevo.bean can read them without the
     * getters.
     */
    List<NewResultCon> con;
    NewResultCount count;
    String imagepath;
    List<NewResultAdvert> advert;


    /**
     * Stores each argument reference directly; the lists are not copied.
     */
    public NewResultSon(List<NewResultCon> con, NewResultCount count, String imagepath, List<NewResultAdvert> advert) {
        this.con = con;
        this.count = count;
        this.imagepath = imagepath;
        this.advert = advert;
    }

    /**
     * Leaves every field null.
     */
    public NewResultSon() {
        super();
    }

    public List<NewResultCon> getCon() {
        return con;
    }

    public void setCon(List<NewResultCon> con) {
        this.con = con;
    }

    public NewResultCount getCount() {
        return count;
    }

    public void setCount(NewResultCount count) {
        this.count = count;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public List<NewResultAdvert> getAdvert() {
        return advert;
    }

    public void setAdvert(List<NewResultAdvert> advert) {
        this.advert = advert;
    }
}
