/*
 * Declares the typed binding for a department row: a checkbox and a name text view, plus the
 * Department object currently shown. setDept is left to the concrete subclass, which stores the
 * value in mDept and schedules a rebind, and getDept reads mDept back. The inflate and bind
 * overloads mirror each other and all route through DataBindingUtil with dept_layout, using the
 * default component when none is given.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.module.notification.TicketNotificationActivity;
import com.zoho.support.view.VTextView;

public abstract class DeptLayoutBinding extends ViewDataBinding {
    public final AppCompatCheckBox checkbox;
    public final VTextView name;
    /**
     * Holds the last Department passed to setDept; while it is null the row shows no name and an
     * unchecked box.
     */
    protected TicketNotificationActivity.Department mDept;
    protected DeptLayoutBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatCheckBox checkbox, VTextView name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.name = name;
    }
    public abstract void setDept(TicketNotificationActivity.Department dept);
    public TicketNotificationActivity.Department getDept() {
        return mDept;
    }
    public static DeptLayoutBinding inflate(LayoutInflater inflater, 
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DeptLayoutBinding inflate(LayoutInflater inflater, 
        ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent component) {
        return (DeptLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.dept_layout, root, attachToRoot, component);
    }
    public static DeptLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DeptLayoutBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent component
        ) {
        // Inflates detached from any parent, so the caller adds the row to a list or container
        // afterwards.
        return (DeptLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.dept_layout, null, false, component);
    }
    public static DeptLayoutBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DeptLayoutBinding bind(View view, androidx.databinding.DataBindingComponent component) {
        return (DeptLayoutBinding)bind(component, view, R.layout.dept_layout);
    }
}
