/*
 * Helpers that set accessibility semantics on views, read touch-exploration state, watch it for
 * changes and speak announcements through the system AccessibilityManager. Heading marking goes
 * through setDelegate, which never replaces a delegate a view already has, so a view that carries
 * one is left unmarked. Manager-based calls return false or do nothing when the service is
 * unavailable.
 */
package com.zoho.support.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

object AccessibilityUtils {

    @JvmStatic
    fun markAsHeading(view: View) {
        // A new delegate object is created per call, so each marked view owns its own delegate.
        setDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = true
            }
        })
    }

    /**
     * When ViewCompat.hasAccessibilityDelegate(view) returns true, the view is left unchanged and the given delegate is
     * dropped.
     */
    fun setDelegate(view: View, delegate: AccessibilityDelegateCompat?) {
        if (ViewCompat.hasAccessibilityDelegate(view)) {
            return
        }
        // Only reached when the view has no delegate yet.
        ViewCompat.setAccessibilityDelegate(view, delegate)
    }


    @JvmStatic
    val buttonDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            @Suppress("DEPRECATION")
            info.className = Button::class.java.name
        }
    }
    @JvmStatic
    fun getAccessibilityManager(context: Context): AccessibilityManager? {
        // Null when the system cannot supply the service.
        return ContextCompat.getSystemService(context, AccessibilityManager::class.java)
    }

    /** Whether a screen reader explores by touch (TalkBack on). */
    @JvmStatic
    fun isTouchExplorationEnabled(context: Context?): Boolean =
        context?.let { getAccessibilityManager(it)?.isTouchExplorationEnabled } ?: false

    @JvmStatic
    fun isAccessibilityEnabled(context: Context?): Boolean {
        // Reads the app's own flag rather than the AccessibilityManager, so any context that does
        // not implement AppConstants, or a null context, yields false.
        return (context as? AppConstants)?.isTouchExplorationOn() ?: false
    }

    @JvmStatic
    fun addTouchExplorationListener(
        context: Context,
        listener: AccessibilityManager.TouchExplorationStateChangeListener
    ): Boolean {
        // False when no manager exists; otherwise the platform's own add result.
        return getAccessibilityManager(context)
            ?.addTouchExplorationStateChangeListener(listener) ?: false
    }

    @JvmStatic
    fun removeTouchExplorationListener(
        context: Context,
        listener: AccessibilityManager.TouchExplorationStateChangeListener
    ): Boolean {
        return getAccessibilityManager(context)
            ?.removeTouchExplorationStateChangeListener(listener) ?: false
    }

    @JvmStatic
    fun announce(viewContext: Context, message: CharSequence) {
        // Without a manager nothing is announced.
        val a11yManager = getAccessibilityManager(viewContext) ?: return
        // Below API 33 the event comes from the platform pool and must be recycled; from API 33 it
        // is built directly and left to garbage collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            @Suppress("DEPRECATION")
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(message)
            // Any exception from sending, for example when accessibility is off, is dropped, so
            // the announcement simply does not happen.
            try {
                a11yManager.sendAccessibilityEvent(event)
            } catch (exe: Exception) {
            } finally {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    event.recycle()
                }
            }
        } else {
            val event = AccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(message)
            try {
                a11yManager.sendAccessibilityEvent(event)
            } catch (exe: Exception) {
            }
        }
    }

    @JvmStatic
    fun announceResource(viewContext: Context, res: Int) {
        // The resource id must point to a string; the text is resolved with this same context
        // before being announced.
        val string: String = viewContext.getString(res)
        announce(viewContext, string)
    }
}
