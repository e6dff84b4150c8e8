/*
 * Implements the RecordMapper contract for comments: conversion to ContentValues and to a HashMap,
 * and reading one record or a list from a Cursor, a JSONObject or a JSONArray. Each of the six
 * methods throws kotlin's NotImplementedError with the same message and returns nothing. Any
 * caller that reaches this mapper through RecordMapper therefore gets that error instead of a
 * value, whichever key or input it passes.
 */
package app.comments.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import app.base.TicketData;
import department.DepartmentPreferences;
import app.mapper.RecordMapper;

import java.util.HashMap;
import java.util.List;

import kotlin.NotImplementedError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentMapper implements RecordMapper {
    @Override
    public ContentValues toContentValues(Object entity, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public DepartmentPreferences fromCursor(Cursor cursor, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public List listFromCursor(Cursor cursor, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public HashMap toMap(Object entity, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public DepartmentPreferences fromJson2(JSONObject json, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public List listFromJsonArray(JSONArray json, Object key) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }
}
