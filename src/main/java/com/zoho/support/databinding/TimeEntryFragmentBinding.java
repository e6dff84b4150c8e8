/*
 * Gives typed access to the seven views of time_entry_fragment and offers the static ways to
 * obtain a binding for it. The seven views are the app bar, toolbar, sync indicator,
 * swipe-to-refresh container, list, empty view and floating action button. Each inflate overload
 * calls DataBindingUtil.inflate with R.layout.time_entry_fragment and casts the result; the bind
 * overloads do the same through ViewDataBinding.bind. Overloads without a DataBindingComponent
 * fall back to DataBindingUtil.getDefaultComponent(). No variable accessors are declared, so a
 * binding holds only view references.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.support.R;
import com.zoho.support.component.TintableImageView;

public abstract class TimeEntryFragmentBinding extends ViewDataBinding {

	/**
	 * Receives the views that the subclass has already located and stores each one; the subclass
	 * must pass its casts in exactly this parameter order.
	 */
	protected TimeEntryFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root0, int localFieldCount
		, AppBarLayout appBar
		, LinearLayout emptyView
		, SwipeRefreshLayout swipeToRefreshTt
		, TintableImageView syncIndicator
		, Toolbar toolBar
		, FloatingActionButton ttFab
		, RecyclerView ttListView
) {
		super(bindingComponent, root0, localFieldCount);
		this.appBar = appBar;
		this.emptyView = emptyView;
		this.swipeToRefreshTt = swipeToRefreshTt;
		this.syncIndicator = syncIndicator;
		this.toolBar = toolBar;
		this.ttFab = ttFab;
		this.ttListView = ttListView;
	}
	/**
	 * Final and set once, so each field refers to a view of the layout instance this binding was
	 * created from.
	 */
	public final AppBarLayout appBar;
	public final LinearLayout emptyView;
	public final SwipeRefreshLayout swipeToRefreshTt;
	public final TintableImageView syncIndicator;
	public final Toolbar toolBar;
	public final FloatingActionButton ttFab;
	public final RecyclerView ttListView;

	public static TimeEntryFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	/**
	 * When attachToRoot is true, the inflated views are added to root; in either case, getRoot()
	 * on the returned binding gives the layout's top view.
	 */
	public static TimeEntryFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
		return (TimeEntryFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.time_entry_fragment, root, attachToRoot, bindingComponent);
	}

	public static TimeEntryFragmentBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Passes a null parent and attachToRoot false, so the caller is responsible for adding the
	 * root view to a hierarchy.
	 */
	public static TimeEntryFragmentBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
		return (TimeEntryFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.time_entry_fragment, null, false, bindingComponent);
	}

	public static TimeEntryFragmentBinding bind(View view) {
		return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	/**
	 * The view passed in must have been inflated from time_entry_fragment, or the cast fails.
	 */
	public static TimeEntryFragmentBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
		return (TimeEntryFragmentBinding)bind(bindingComponent, view, R.layout.time_entry_fragment);
	}
}
