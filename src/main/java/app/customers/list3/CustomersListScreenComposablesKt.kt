package app.customers.list3

import androidx.compose.material3.b1_2
import androidx.compose.material3.l_2
import androidx.compose.material3.v0_2
import app.customers.list2.CustomerListViewModel
import b0.q0_2
import b0.y0_2
import b1.b0_2
import b1.i3_2
import b1.o5_2
import b1.q_2
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import app.runtime.z_2
import app.compose.livedata.c_2
import l5.b_2
import model.Customer
import p2.g_2
import palette.AppPalette
import app.ui.k_2
import app.ui.m_2
import t.j_2
import theme.ThemeColors
import widgets.BottomBar
import z.a0_2
import z.h2_2
import z.s_2
import z.x2_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.ListRefreshEvent
import components.PullRefreshIndicator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.AppTheme
import app.theme.colors.appColors

fun addCustomerFab(
    modifier: m_2,
    module: Module,
    onAddCustomerIconClicked: () -> Unit,
    getAlpha: () -> Float,
    hideFab: Boolean,
    composer: q_2?,
    changed: Int
) {
    // Every parameter has its own slot in changed (0x6, 0x30, 0x180, 0xc00, 0x6000). A slot is
    // filled from a composer check only when the caller left it zero; otherwise the caller's bits
    // are kept.
    var dirty = changed
    val composer = composer!!.g(578798106)
    if (changed and 0x6 == 0) {
        dirty = (if (composer.U(modifier)) 0x4 else 0x2) or changed
    }
    if (changed and 0x30 == 0) {
        dirty = dirty or if (composer.c(module.ordinal)) 0x20 else 0x10
    }
    if (changed and 0x180 == 0) {
        dirty = dirty or if (composer.G(onAddCustomerIconClicked)) 0x100 else 0x80
    }
    if (changed and 0xc00 == 0) {
        dirty = dirty or if (composer.G(getAlpha)) 0x800 else 0x400
    }
    if (changed and 0x6000 == 0) {
        dirty = dirty or if (composer.a(hideFab)) 0x4000 else 0x2000
    }
    // 0x2493 is 0x2492 with bit 0 added. The M() branch is taken only when bit 0 is clear and
    // every slot holds its low value (0x2, 0x10, 0x80, 0x400, 0x2000); any high value, such as 0x4
    // for modifier, rebuilds the FAB.
    if (dirty and 0x2493 == 0x2492 && composer.h()) {
        composer.M()
    } else {
        if (b0_2.j()) {
            b0_2.n(
                578798106,
                dirty,
                -1,
                "com.zoho.support.customers.view.list.components.AddCustomerFAB (CustomersListScreenComposables.kt:699)"
            )
        }
        // When hideFab is true nothing is emitted, but the restart scope below is still
        // registered.
        if (!hideFab) {
            // getAlpha is read during composition. Only modifier's slot (dirty and 0x0e) is passed
            // on to applyFabInsets.
            val fabModifier = u1.a_2.a(applyFabInsets(modifier, composer, dirty and 0x0e), getAlpha())
            val shape = h0.g_2.f()
            val fabColor = ThemeColors.colors(b1_2.a, composer, b1_2.b).fab()
            composer.V(5004770)
            // The stored onClick closes over onAddCustomerIconClicked. It is rebuilt when that
            // slot is 0x100, or when E() returns the same object as q_2.a.a(). Reusing it
            // otherwise would invoke an earlier callback.
            val invalid = dirty and 0x380 == 0x100
            var onClick = composer.E()
            if (invalid || onClick === q_2.a.a()) {
                onClick = {
                    invokeAction(onAddCustomerIconClicked)
                }
                composer.u(onClick)
            }
            composer.P()
            v0_2.a(
                onClick as () -> Unit,
                fabModifier,
                shape,
                fabColor,
                0L,
                null,
                null,
                z_2.e(
                    1167061853,
                    true,
                    object : Function2<q_2, Int, Unit> {
                        override fun invoke(iconComposer: q_2, iconChanged: Int) {
                            if (iconChanged and 3 == 2 && iconComposer.h()) {
                                iconComposer.M()
                                return
                            }
                            if (b0_2.j()) {
                                b0_2.n(
                                    1167061853,
                                    iconChanged,
                                    -1,
                                    "com.zoho.support.customers.view.list.components.AddCustomerFAB.<anonymous> (CustomersListScreenComposables.kt:708)"
                                )
                            }
                            // Only Module.ACCOUNTS gets the add-account icon and label; every
                            // other module uses the contact resources.
                            val icon = p2.d_2.c(
                                if (module == Module.ACCOUNTS) R.drawable.ic_add_white else R.drawable.ic_add_contact,
                                iconComposer,
                                0
                            )
                            val iconTint = ThemeColors.colors(b1_2.a, iconComposer, b1_2.b).icon().onFab()
                            androidx.compose.material3.z0_2.a(
                                icon,
                                g_2.c(
                                    if (module == Module.ACCOUNTS) R.string.title_add_account else R.string.title_add_contact,
                                    iconComposer,
                                    0
                                ),
                                null,
                                iconTint,
                                iconComposer,
                                b2.c_2.g,
                                0x4
                            )
                            if (b0_2.j()) {
                                b0_2.m()
                            }
                        }
                    },
                    composer,
                    0x36
                ),
                composer,
                0xc00000,
                0x70
            )
        }
        if (b0_2.j()) {
            b0_2.m()
        }
    }
    // The restart passes the caller's original changed, not dirty.
    val scope = composer.j()
    if (scope != null) {
        // Restarts with the same arguments when the scope is invalidated.
        scope.a { restartComposer, restartChanged ->
            updateAddCustomerFab(
                modifier,
                module,
                onAddCustomerIconClicked,
                getAlpha,
                hideFab,
                changed,
                restartComposer,
                restartChanged
            )
        }
    }
}

fun customersList(
    state: y0_2,
    nestedScrollConnection: i2.a_2,
    customers: b_2<Customer>,
    hideFab: Boolean,
    isLoading: Boolean,
    isEmpty: Boolean,
    onItemClicked: (Customer?, Int, String?) -> Unit,
    onItemLongClicked: (Customer?) -> Unit,
    viewModel: CustomerListViewModel,
    showSearch: Boolean,
    onScrolled: (Int) -> Unit,
    enabled: Boolean,
    composer: q_2?,
    changed: Int,
    changed1: Int,
    defaults: Int
) {
    var dirty = changed
    val composer = composer!!.g(-1046853085)
    // Each defaults bit from 0x1 to 0x800 stands for one parameter in order. When set, the slot is
    // filled with its full value (0x6, 0x30, …) and no composer check is made for that parameter.
    if (defaults and 0x1 != 0) {
        dirty = changed or 0x6
    } else if (changed and 0x6 == 0) {
        dirty = (if (composer.U(state)) 0x4 else 0x2) or changed
    }
    if (defaults and 0x2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or if (composer.G(nestedScrollConnection)) 0x20 else 0x10
    }
    if (defaults and 0x4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        // customers is checked with U() when bit 0x200 of changed is clear and with G() when it is
        // set. The invalid test at 320 repeats this split.
        dirty = dirty or if (if (changed and 0x200 == 0) composer.U(customers) else composer.G(customers)) 0x100 else 0x80
    }
    if (defaults and 0x8 != 0) {
        dirty = dirty or 0xc00
    } else if (changed and 0xc00 == 0) {
        dirty = dirty or if (composer.a(hideFab)) 0x800 else 0x400
    }
    if (defaults and 0x10 != 0) {
        dirty = dirty or 0x6000
    } else if (changed and 0x6000 == 0) {
        dirty = dirty or if (composer.a(isLoading)) 0x4000 else 0x2000
    }
    if (defaults and 0x20 != 0) {
        dirty = dirty or 0x30000
    } else if (changed and 0x30000 == 0) {
        dirty = dirty or if (composer.a(isEmpty)) 0x20000 else 0x10000
    }
    if (defaults and 0x40 != 0) {
        dirty = dirty or 0x180000
    } else if (changed and 0x180000 == 0) {
        dirty = dirty or if (composer.G(onItemClicked)) 0x100000 else 0x80000
    }
    if (defaults and 0x80 != 0) {
        dirty = dirty or 0xc00000
    } else if (changed and 0xc00000 == 0) {
        dirty = dirty or if (composer.G(onItemLongClicked)) 0x800000 else 0x400000
    }
    if (defaults and 0x100 != 0) {
        dirty = dirty or 0x6000000
    } else if (changed and 0x6000000 == 0) {
        dirty = dirty or if (composer.G(viewModel)) 0x4000000 else 0x2000000
    }
    if (defaults and 0x200 != 0) {
        dirty = dirty or 0x30000000
    } else if (changed and 0x30000000 == 0) {
        dirty = dirty or if (composer.a(showSearch)) 0x20000000 else 0x10000000
    }
    // When defaults bit 0x400 is set, onScrolled is replaced by a cached no-op. It captures
    // nothing, so it is created only when E() returns the q_2.a.a() object and never rebuilt.
    val scrolledDefault = defaults and 0x400
    var dirty1: Int
    if (scrolledDefault != 0) {
        dirty1 = changed1 or 0x6
    } else if (changed1 and 0x6 == 0) {
        dirty1 = changed1 or if (composer.G(onScrolled)) 0x4 else 0x2
    } else {
        dirty1 = changed1
    }
    if (defaults and 0x800 != 0) {
        dirty1 = dirty1 or 0x30
    } else if (changed1 and 0x30 == 0) {
        dirty1 = dirty1 or if (composer.a(enabled)) 0x20 else 0x10
    }
    val restartOnScrolled: (Int) -> Unit
    // Both masks test bit 0 plus one bit per slot. 0x12492493 is 0x12492492 with bit 0 added, so
    // the M() branch needs bit 0 clear and all ten slots at their low value (0x2, 0x10 …
    // 0x10000000); dirty1 needs the same for onScrolled and enabled. A defaulted slot such as 0x6
    // or 0x30 still matches, because 0x6 and 0x3 is 0x2 and 0x30 and 0x10 is 0x10.
    if (dirty and 0x12492493 == 306783378 && dirty1 and 0x13 == 0x12 && composer.h()) {
        composer.M()
        // On the M() path the caller's onScrolled is kept for the restart, since no replacement
        // was resolved.
        restartOnScrolled = onScrolled
    } else {
        val scrolledCallback: (Int) -> Unit
        if (scrolledDefault != 0) {
            composer.V(1849434622)
            var cached = composer.E()
            if (cached === q_2.a.a()) {
                cached = { index: Int -> noOpIndexCallback(index) }
                composer.u(cached)
            }
            scrolledCallback = cached as (Int) -> Unit
            composer.P()
        } else {
            scrolledCallback = onScrolled
        }
        if (b0_2.j()) {
            b0_2.n(
                -1046853085,
                dirty,
                dirty1,
                "com.zoho.support.customers.view.list.components.CustomersList (CustomersListScreenComposables.kt:592)"
            )
        }
        val companion = m_2.a_5
        val fillModifier = x2_2.d(companion, 0f, 1, null)
        val columnPolicy = androidx.compose.foundation.layout.b_2.a(
            androidx.compose.foundation.layout.a_2.a.i(),
            r1.e_2.a.k(),
            composer,
            0
        )
        val compositeKeyHash = b1.m_2.b(composer, 0).hashCode()
        val localMap = composer.r()
        val materialized = k_2.e(composer, fillModifier)
        val nodeFactory = androidx.compose.ui.node.g_2.q0
        val constructor = nodeFactory.b()
        if (composer.i() == null) {
            b1.m_2.d()
        }
        // Each J() is matched by a later w(): 518 closes this one, and 502–503 close the two
        // opened inside the bottom bar.
        composer.J()
        if (composer.e()) {
            composer.L(constructor)
        } else {
            composer.t()
        }
        val updater = o5_2.c(composer)
        o5_2.i(updater, columnPolicy, nodeFactory.d())
        o5_2.i(updater, localMap, nodeFactory.f())
        o5_2.d(updater, compositeKeyHash, nodeFactory.c())
        o5_2.g(updater, nodeFactory.a())
        o5_2.i(updater, materialized, nodeFactory.e())
        val columnScope = z.b0_2.a
        val zero = 0f
        val startPadding = g3.i_2.h(zero)
        val endPadding = g3.i_2.h(zero)
        val listModifier = i2.d_2.b(
            a0_2.c(
                columnScope,
                h2_2.r(companion, startPadding, g3.i_2.h(if (hideFab) 16f else zero), endPadding, 0f, 8, null),
                1f,
                false,
                2,
                null
            ),
            nestedScrollConnection,
            null,
            2,
            null
        )
        val contentPadding = h2_2.g(0f, 0f, 3, null)
        // V() and P() bracket each cached block. The V() at 364 is closed at 517, after the
        // optional bottom bar, so both must run whether or not enabled is true.
        composer.V(-1224400529)
        // Uses the non-short-circuit or, so composer.G(viewModel) runs on every pass whatever the
        // earlier terms give. Turning these into || would change how many composer calls are made.
        val invalid = (dirty and 0x380 == 256 || dirty and 0x200 != 0 && composer.G(customers)) or
            (dirty and 0xe000 == 16384) or
            (dirty and 0x380000 == 1048576) or
            (dirty and 0x1c00000 == 8388608) or
            composer.G(viewModel) or
            (dirty1 and 0x70 == 32) or
            (dirty and 0x70000000 == 536870912) or
            (dirty and 0x70000 == 131072)
        var itemsContent = composer.E()
        if (invalid || itemsContent === q_2.a.a()) {
            val newContent = { lazyScope: q0_2 ->
                buildCustomersListItems(
                    customers,
                    isEmpty,
                    isLoading,
                    onItemClicked,
                    onItemLongClicked,
                    viewModel,
                    enabled,
                    showSearch,
                    lazyScope
                )
            }
            composer.u(newContent)
            itemsContent = newContent
        }
        composer.P()
        val callback = scrolledCallback
        // Moves state's slot from the first position to the second. For example, 0x4 shl 3 is
        // 0x20, masked by 0x70. The fixed 0x180 covers the contentPadding slot.
        b0.e_2.e(
            listModifier,
            state,
            contentPadding,
            false,
            null,
            null,
            null,
            false,
            null,
            itemsContent as (q0_2) -> Unit,
            composer,
            dirty shl 3 and 0x70 or 0x180,
            504
        )
        // A null value from this state is read as false at 475, which disables the button.
        val buttonEnabledState = c_2.c(viewModel.buttonEnabled(), composer, 0)
        composer.V(-657347062)
        // With enabled false the bottom bar is not emitted, but the surrounding V()/P() still run.
        if (enabled) {
            // Bottom section with a divider and a full-width button.
            BottomBar.show(
                false,
                z_2.e(
                    -2133485105,
                    true,
                    object : Function2<q_2, Int, Unit> {
                        // The button always passes 2 to the scroll callback. When onScrolled was
                        // defaulted, that callback is the no-op, so the click has no effect.
                        private fun invokeScrolled(callback: (Int) -> Unit) {
                            callback(2)
                        }

                        override fun invoke(barComposer: q_2, barChanged: Int) {
                            if (barChanged and 3 == 2 && barComposer.h()) {
                                barComposer.M()
                                return
                            }
                            if (b0_2.j()) {
                                b0_2.n(
                                    -2133485105,
                                    barChanged,
                                    -1,
                                    "com.zoho.support.customers.view.list.components.CustomersList.<anonymous>.<anonymous> (CustomersListScreenComposables.kt:649)"
                                )
                            }
                            val barCompanion = m_2.a_5
                            val barModifier = j_2.d(barCompanion, AppPalette.current(barComposer, 0).background(), null, 2, null)
                            val arrangement = androidx.compose.foundation.layout.a_2.a.i()
                            val alignments = r1.e_2.a
                            val barColumnPolicy = androidx.compose.foundation.layout.b_2.a(
                                arrangement,
                                alignments.k(),
                                barComposer,
                                0
                            )
                            val barKeyHash = b1.m_2.b(barComposer, 0).hashCode()
                            val barLocalMap = barComposer.r()
                            val barMaterialized = k_2.e(barComposer, barModifier)
                            val barNodeFactory = androidx.compose.ui.node.g_2.q0
                            val columnConstructor = barNodeFactory.b()
                            if (barComposer.i() == null) {
                                b1.m_2.d()
                            }
                            barComposer.J()
                            if (barComposer.e()) {
                                barComposer.L(columnConstructor)
                            } else {
                                barComposer.t()
                            }
                            val columnUpdater = o5_2.c(barComposer)
                            o5_2.i(columnUpdater, barColumnPolicy, barNodeFactory.d())
                            o5_2.i(columnUpdater, barLocalMap, barNodeFactory.f())
                            o5_2.d(columnUpdater, barKeyHash, barNodeFactory.c())
                            o5_2.g(columnUpdater, barNodeFactory.a())
                            o5_2.i(columnUpdater, barMaterialized, barNodeFactory.e())
                            val barColumnScope = z.b0_2.a
                            androidx.compose.material3.m0_2.b(
                                null,
                                g3.i_2.h(1f),
                                AppPalette.current(barComposer, 0).divider(),
                                barComposer,
                                48,
                                1
                            )
                            val fillWidth = x2_2.h(barCompanion, 0f, 1, null)
                            val topPadding = g3.i_2.h(12f)
                            val horizontal = 16f
                            val bottomPadding = g3.i_2.h(horizontal)
                            val paddedModifier = h2_2.q(
                                fillWidth,
                                g3.i_2.h(horizontal),
                                topPadding,
                                g3.i_2.h(horizontal),
                                bottomPadding
                            )
                            val boxPolicy = z.m_2.i(alignments.o(), false)
                            val boxKeyHash = b1.m_2.b(barComposer, 0).hashCode()
                            val boxLocalMap = barComposer.r()
                            val boxMaterialized = k_2.e(barComposer, paddedModifier)
                            val boxConstructor = barNodeFactory.b()
                            if (barComposer.i() == null) {
                                b1.m_2.d()
                            }
                            barComposer.J()
                            if (barComposer.e()) {
                                barComposer.L(boxConstructor)
                            } else {
                                barComposer.t()
                            }
                            val boxUpdater = o5_2.c(barComposer)
                            o5_2.i(boxUpdater, boxPolicy, barNodeFactory.d())
                            o5_2.i(boxUpdater, boxLocalMap, barNodeFactory.f())
                            o5_2.d(boxUpdater, boxKeyHash, barNodeFactory.c())
                            o5_2.g(boxUpdater, barNodeFactory.a())
                            o5_2.i(boxUpdater, boxMaterialized, barNodeFactory.e())
                            val boxScope = s_2.a
                            val buttonDefaults = androidx.compose.material3.j_2.a
                            val contentColor = AppPalette.current(barComposer, 0).onPrimaryButton()
                            val disabledContentColor = AppPalette.current(barComposer, 0).onDisabledButton()
                            val buttonColors = buttonDefaults.b(
                                AppPalette.current(barComposer, 0).primaryButton(),
                                contentColor,
                                AppPalette.current(barComposer, 0).disabledButton(),
                                disabledContentColor,
                                barComposer,
                                androidx.compose.material3.j_2.o shl 12,
                                0
                            )
                            val shape = h0.g_2.c(g3.i_2.h(8f))
                            val buttonModifier = x2_2.h(barCompanion, 0f, 1, null)
                            val value = buttonEnabledState.value as Boolean?
                            val buttonEnabled = value ?: false
                            barComposer.V(5004770)
                            // onClick captures callback and is rebuilt when U(callback) is true or
                            // when E() returns the q_2.a.a() object.
                            val callbackChanged = barComposer.U(callback)
                            var onClick = barComposer.E()
                            if (callbackChanged || onClick === q_2.a.a()) {
                                onClick = {
                                    invokeScrolled(callback)
                                }
                                barComposer.u(onClick)
                            }
                            barComposer.P()
                            l_2.a(
                                onClick as () -> Unit,
                                buttonModifier,
                                buttonEnabled,
                                shape,
                                buttonColors,
                                null,
                                null,
                                null,
                                null,
                                CustomersListComposableLambdas.INSTANCE.buttonContent(),
                                barComposer,
                                805306416,
                                480
                            )
                            // Closes the box first and then the column, the reverse of the order
                            // in which they were opened.
                            barComposer.w()
                            barComposer.w()
                            if (b0_2.j()) {
                                b0_2.m()
                            }
                        }
                    },
                    composer,
                    54
                ),
                composer,
                48,
                1
            )
        }
        composer.P()
        composer.w()
        if (b0_2.j()) {
            b0_2.m()
        }
        // The restart receives the callback already resolved, which may be the no-op. defaults
        // still carries 0x400, so a restart resolves it again.
        restartOnScrolled = callback
    }
    val scope = composer.j()
    if (scope != null) {
        // Restarts with the same arguments when the scope is invalidated.
        scope.a { restartComposer, restartChanged ->
            updateCustomersList(
                state,
                nestedScrollConnection,
                customers,
                hideFab,
                isLoading,
                isEmpty,
                onItemClicked,
                onItemLongClicked,
                viewModel,
                showSearch,
                restartOnScrolled,
                enabled,
                changed,
                changed1,
                defaults,
                restartComposer,
                restartChanged
            )
        }
    }
}

private fun invokeAction(function: () -> Unit) {
    function()
}

/**
 * Default for onScrolled when its defaults bit is set.
 */
private fun noOpIndexCallback(index: Int) {
}

/**
 * Uses the original changed with bit 0 ORed in, passed through i3_2.a; the changed1 given by the
 * restart is not used.
 */
private fun updateAddCustomerFab(
    modifier: m_2,
    module: Module,
    onAddCustomerIconClicked: () -> Unit,
    getAlpha: () -> Float,
    hideFab: Boolean,
    changed: Int,
    composer: q_2,
    changed1: Int
) {
    addCustomerFab(
        modifier,
        module,
        onAddCustomerIconClicked,
        getAlpha,
        hideFab,
        composer,
        i3_2.a(changed or 0x1)
    )
}

private fun buildCustomersListItems(
    customers: b_2<Customer>,
    isEmpty: Boolean,
    isLoading: Boolean,
    onItemClicked: (Customer?, Int, String?) -> Unit,
    onItemLongClicked: (Customer?) -> Unit,
    viewModel: CustomerListViewModel,
    enabled: Boolean,
    showSearch: Boolean,
    lazyScope: q0_2
) {
    // The key function from customerKey, customers.g() and a CustomerItemsContent built from the
    // same eight values are passed together, so they always describe the same customers.
    val itemKey = l5.a_2.a(customers, { customer: Customer -> customerKey(customer) })
    q0_2.c(
        lazyScope,
        customers.g(),
        null,
        itemKey,
        z_2.c(
            854576311,
            true,
            CustomerItemsContent(
                customers,
                isEmpty,
                isLoading,
                onItemClicked,
                onItemLongClicked,
                viewModel,
                enabled,
                showSearch
            )
        ),
        2,
        null
    )
}

// Pull-to-refresh container around the customer list; shows the loading, list or error
// content according to the paging refresh state.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomerListContainerWithPullToRefresh(
    listRefreshEvent: ListRefreshEvent,
    customerItems: LazyPagingItems<CustomerItem>,
    isFabVisible:Boolean,
    onItemClicked: (CustomerItem, Int, Any) -> Unit,
    onItemLongClicked: (CustomerItem) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    viewModel: CustomerListViewModel2,
    setIsFabVisible:(Boolean) -> Unit,
    isRefreshing: Boolean,
    showSearch: Boolean,
    onAssociateItemClick: (CustomerItem?) -> Unit,
    // Callback for actual refresh action (can be for list or search results)
    onRefreshTriggered: () -> Unit = { }
) {
    val lazyListState = rememberLazyListState()
    val pullRefreshState = rememberPullToRefreshState()
    // Drives the pull indicator in both boxes; set true by the error retry and cleared by the
    // effect below once the refresh stops loading.
    val refreshingState = remember { mutableStateOf(false) }

    // Remembered without keys, so it keeps the setIsFabVisible and lazyListState from the first
    // composition.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset, source: NestedScrollSource
            ): Offset {
                // hide the Fab when the content scroll downwards
                if (available.y < -1 && lazyListState.canScrollForward) {
                    setIsFabVisible(false)
                }
                // show the Fab when the content scrolled upwards
                if (available.y > 1) {
                    setIsFabVisible(true)
                }
                // Consumes nothing, so the list still receives the whole scroll.
                return Offset.Zero
            }
        }
    }

    LaunchedEffect(listRefreshEvent) {
        // do not refresh the list if it is configuration changed
        if (!listRefreshEvent.isConfigurationChangedState()) {
            customerItems.refresh()
        }

        // This can refresh a second time in the same run. Resetting the count to 0 stops the next
        // event from refreshing again for the same updates.
        if (listRefreshEvent.noOfUpdatedCustomerIds != 0) {
            customerItems.refresh()
            listRefreshEvent.setNoOfUpdatedCustomerIds(0)
        }
        // Runs on every new event, including a configuration change that skipped the first
        // refresh.
        lazyListState.scrollToItem(0)
    }

    // clear the pull-refresh indicator once the refresh is no longer loading
    LaunchedEffect(customerItems.loadState.refresh != LoadState.Loading && isSelected(refreshingState)) {
        // The key is a single boolean, so this runs when the combined condition changes. The check
        // here makes a change to false do nothing.
        if (isSelected(refreshingState) && customerItems.loadState.refresh != LoadState.Loading) {
            updateSelected(refreshingState, false)
        }
    }

    val isLoading = viewModel.loadingState.value

    LaunchedEffect(isLoading) {
        // Reads the current value when the effect runs, not the captured key.
        if (viewModel.loadingState.value) {
            customerItems.refresh()
        }
    }

    // Body content While LoadState will be refreshed, Error, or Success
    when (val refreshState = customerItems.loadState.refresh) {
        is LoadState.Loading -> {
            // The box is not composed while loading, so no pull indicator shows during this state.
            CustomerListLoadingShimmer(true)
        }
        is LoadState.NotLoading -> {
            // Called during composition, so it runs on every recomposition in this state, not just
            // once.
            onListLoaded()
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = isSelected(refreshingState),
                onRefresh = { onConfirmClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullRefreshIndicator(
                        pullRefreshState,
                        isSelected(refreshingState),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                val isAppendLoading = customerItems.loadState.append == LoadState.Loading
                customersList(
                    lazyListState,
                    nestedScrollConnection,
                    customerItems,
                    false,
                    isFabVisible,
                    isAppendLoading,
                    onItemClicked,
                    onItemLongClicked,
                    viewModel,
                    isRefreshing,
                    onAssociateItemClick,
                    showSearch
                )
            }
        }
        is LoadState.Error -> {
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = isSelected(refreshingState),
                onRefresh = { onCancelClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullRefreshIndicator(
                        pullRefreshState,
                        isSelected(refreshingState),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                val currentModule = viewModel.module
                val errType =
                    ErrorResponse.ErrorCode.valueOf(refreshState.error.message ?: "UNKNOWN_ERROR")
                // A null fetching state counts as not fetching.
                val isFetching = viewModel.fetchingState.value ?: false
                val entryPoint = viewModel.entryPoint == "FROM_CONTACT_DETAIL" // from Contact Detail page
                        && currentModule == Module.ACCOUNTS
                listErrorScreen(
                    currentModule,
                    ErrorResponse(errType),
                    onModulePermissionDenied,
                    isFetching,
                    onRefreshTriggered,
                    {
                        // Set before refreshing so the indicator shows until the effect above
                        // clears it.
                        updateSelected(refreshingState, true)
                        customerItems.refresh()
                    },
                    onAssociateItemClick,
                    entryPoint
                )
            }
        }
    }
}

@Composable
internal fun SelectedImage(
  size: Int = 48,
  padding: Int = 16,
  selected: Boolean = true
) {
  // Starting at 0 when selected lets the first composition animate the circle in. Either way, the
  // effect below only acts when selected is true, so turning it false leaves the value where it
  // was.
  val killAnimationSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    // Snapping to 0 first makes every reselection replay the full grow-in, even if the value is
    // still 1.
    killAnimationSize.snapTo(0f)
    killAnimationSize.animateTo(1f, tween(200))
  }
  val killAnimationIconSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    killAnimationIconSize.snapTo(0f)
    // 300 ms against the circle's 200 ms, so the check finishes after the background.
    killAnimationIconSize.animateTo(1f, tween(300))
  }
  AppTheme {
    // padding / 1.5 is a Double, so the box is fractional: defaults give 48 + 10.67 = 58.67.dp,
    // leaving room above the bottom-aligned 48.dp circle.
    Box(Modifier.size((size + padding / 1.5).dp)) {
      Box(
        Modifier.size(48.dp)
          .align(Alignment.BottomCenter)
          .alpha(killAnimationSize.value)
          .scale(killAnimationSize.value)
          .background(appColors().selectionBackground, CircleShape)
      ) {
        Icon(
          painterResource(R.drawable.ic_check_black_24dp),
          "null",
          modifier = Modifier.align(Alignment.Center)
            .alpha(killAnimationIconSize.value)
            .scale(killAnimationIconSize.value),
          tint = Color.White
        )
      }
    }
  }
}

private fun MutableState<Boolean>.getBooleanState(): Boolean {
  return value
}

private fun MutableState<Boolean>.setBooleanState(b: Boolean) {
  this.value = b
}

private fun MutableState<Boolean>.setBooleanMutableState(b: Boolean) {
  setBooleanState(b)
}

fun MutableState<Boolean>.isShowFabIsRefreshing(): Boolean {
  return readRefreshingState()
}

fun MutableState<Boolean>.setShowFabState(b: Boolean) {
  writeShowFabState(b)
}

fun MutableState<Boolean>.setIsRefreshingBooleanMutableState(b: Boolean) {
  setBooleanState(b)
}

private fun MutableState<Boolean>.isShowFabBooleanMutableState(): Boolean {
  return getBooleanState()
}

fun MutableState<Boolean>.setBooleanMutableStateState(b: Boolean) {
  writeBooleanState(b)
}

private fun State<Float>.isCollapsingFloat(): Float {
  return value
}

private fun State<Float>.isCollapsingSharedFloat(): Float {
  return isCollapsingFloat()
}

// Pads the FAB by the bottom system insets.
@Composable
private fun Modifier.applyFabInsets(): Modifier {
  // The union takes the larger inset per side, so the bottom padding is the keyboard height while
  // it is open and the navigation bar height otherwise.
  return this.windowInsetsPadding(
    WindowInsets.navigationBars
      .union(WindowInsets.ime)
      .exclude(WindowInsets.statusBars)
      .only(WindowInsetsSides.Bottom)
  )
}
