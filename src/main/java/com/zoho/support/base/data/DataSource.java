/*
 * Base contract for loading and writing items of type T selected by a filter F, plus a simple
 * observer list. Loads report through callbacks while writes return their result, and every
 * instance carries the parser its subclasses use for conversion.
 */
package com.zoho.support.base.data;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class DataSource<T,F extends BaseFilter> {
    protected BaseParser<T, F> parser;
    /**
     * The private no-arg constructor blocks construction without a parser. Because the other
     * constructor is package-private, only classes in this package can extend DataSource directly.
     */
    private DataSource(){

    }
    DataSource(BaseParser<T,F> parser){
        observers = new ArrayList<>();
        this.parser=parser;
    }
    private List<DataObserver> observers;

    public void addObserver(DataObserver observer){
        observers.add(observer);
    }

    /**
     * Calls observers in registration order on the calling thread; an observer added twice is
     * called twice.
     */
    public void notifyChange(){
        for(DataObserver observer:observers){
            observer.onChange();
        }
    }

    public abstract void handleError(DataLoaderCallback callback);

    public abstract void getItem(DataLoaderCallback<T> callback, F filter) throws IOException, JSONException;

    public abstract void getItems(DataLoaderCallback<List<T>> callback, F filter) throws IOException, JSONException;

    public abstract T updateItem(T data, F filter) throws IOException, JSONException;

    public abstract List<T> updateItems(List<T> nodes, F filter) throws JSONException;

    public abstract void deleteItems(F filter) throws IOException, JSONException;

    public abstract T addItem(T data, F filter) throws IOException, JSONException;

    public abstract List<T> addItems(List<T> nodes, F filter) throws JSONException;
}
