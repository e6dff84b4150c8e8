/*
 * Exposes the views of org_layout together with two bound variables: an organization, and a
 * TicketNotificationActivity used as handlers. The getters read the protected fields mOrg and
 * mHandlers directly. The setters are abstract, so the concrete binding decides which changes mark
 * the layout dirty. The static inflate and bind overloads resolve R.layout.org_layout through
 * DataBindingUtil or ViewDataBinding.bind, using the default DataBindingComponent when none is
 * given.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.module.notification.TicketNotificationActivity;
import com.zoho.support.view.VTextView;

public abstract class OrgLayoutBinding extends ViewDataBinding {

	protected OrgLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root0, int localFieldCount
		, RecyclerView listView
		, VTextView name
) {
		super(bindingComponent, root0, localFieldCount);
		this.listView = listView;
		this.name = name;
	}
	public final RecyclerView listView;
	public final VTextView name;
	/**
	 * Written only by the subclass setters; getOrg returns whatever was last set, including null.
	 */
	protected TicketNotificationActivity.Organization mOrg;
	protected TicketNotificationActivity mHandlers;

	public abstract void setOrg(TicketNotificationActivity.Organization Org);

	public TicketNotificationActivity.Organization getOrg() {
		return mOrg;
	}

	public abstract void setHandlers(TicketNotificationActivity Handlers);

	public TicketNotificationActivity getHandlers() {
		return mHandlers;
	}

	public static OrgLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static OrgLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
		return (OrgLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.org_layout, root, attachToRoot, bindingComponent);
	}

	public static OrgLayoutBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Inflates with a null parent and attachToRoot false, so the caller must attach
	 * binding.getRoot() itself.
	 */
	public static OrgLayoutBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
		return (OrgLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.org_layout, null, false, bindingComponent);
	}

	public static OrgLayoutBinding bind(View view) {
		return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Casts the result of ViewDataBinding.bind, so the view must have been inflated from
	 * org_layout.
	 */
	public static OrgLayoutBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
		return (OrgLayoutBinding)bind(bindingComponent, view, R.layout.org_layout);
	}
}
