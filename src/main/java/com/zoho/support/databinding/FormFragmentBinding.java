/*
 * Gives typed access to the seven views of the form_fragment layout and offers the static ways to
 * obtain a binding for it. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.form_fragment, and both bind overloads end in ViewDataBinding.bind with that same id.
 * The returned object is then cast to this abstract type. Overloads that take no
 * DataBindingComponent pass DataBindingUtil.getDefaultComponent() instead.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zoho.support.R;
import com.zoho.support.view.VTextView;

public abstract class FormFragmentBinding extends ViewDataBinding {

	/**
	 * Receives views that the subclass has already located and stores each in its final field;
	 * localFieldCount goes straight to the ViewDataBinding constructor.
	 */
	protected FormFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root0, int localFieldCount
		, VTextView errorText
		, RelativeLayout errorView
		, LinearLayout formView
		, VTextView retry
		, ScrollView scrollView
		, AppCompatImageView syncIndicator
		, Toolbar toolBar
) {
		super(bindingComponent, root0, localFieldCount);
		this.errorText = errorText;
		this.errorView = errorView;
		this.formView = formView;
		this.retry = retry;
		this.scrollView = scrollView;
		this.syncIndicator = syncIndicator;
		this.toolBar = toolBar;
	}
	/**
	 * Set once in the constructor and never reassigned, so each field refers to a view of the
	 * single layout instance this binding was built from.
	 */
	public final VTextView errorText;
	public final RelativeLayout errorView;
	public final LinearLayout formView;
	public final VTextView retry;
	public final ScrollView scrollView;
	public final AppCompatImageView syncIndicator;
	public final Toolbar toolBar;

	public static FormFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FormFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
		return (FormFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.form_fragment, root, attachToRoot, bindingComponent);
	}

	/**
	 * Inflates without a parent, passing a null root and attachToRoot false, so the caller must
	 * add binding.getRoot() to a hierarchy itself.
	 */
	public static FormFragmentBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FormFragmentBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
		return (FormFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.form_fragment, null, false, bindingComponent);
	}

	/**
	 * Wraps a view already inflated from form_fragment; the cast fails if the view comes from
	 * another layout.
	 */
	public static FormFragmentBinding bind(View view) {
		return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FormFragmentBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
		return (FormFragmentBinding)bind(bindingComponent, view, R.layout.form_fragment);
	}
}
