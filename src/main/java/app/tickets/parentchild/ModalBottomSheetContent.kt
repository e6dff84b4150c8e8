/*
 * Draws the body of the bottom sheet: a themed, height-capped, scrollable box that holds a column.
 * The caller's content lambda goes into the column, followed by a3_2.a with a 16f-sized modifier.
 * content receives a dismiss callback. That callback launches HideSheetCoroutine on scope, and the
 * coroutine calls sheetState.j once. The callback is stored with composer.u and rebuilt only when
 * scope or sheetState is reported as changed, or when no value is stored yet. The box and the
 * column are each opened with the same J, L-or-t and updater sequence, and they are closed in
 * reverse order.
 */
package app.tickets.parentchild

import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.b_2
import androidx.compose.material3.j2_2
import androidx.compose.ui.node.g_2
import theme.flux.FluxComposeTheme
import b1.b0_2
import b1.o5_2
import b1.q_2
import e50.o0_2
import g3.i_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import t.j_2
import t.t2_2
import z.a0_2
import z.a3_2
import z.x2_2

/**
 * The content of the modal bottom sheet.
 */
internal class ModalBottomSheetContent(
    private val topPadding: Float,
    private val bottomPadding: Float,
    private val content: Function3<Function0<Unit>, q_2, Int, Unit>,
    private val scope: o0_2,
    private val sheetState: j2_2
) : Function3<a0_2, q_2, Int, Unit> {
    /**
     * Each call builds a fresh HideSheetCoroutine with a null completion and passes it to
     * e50.i_2.d together with scope.
     */
    private fun launchHide(scope: o0_2, sheetState: j2_2) {
        e50.i_2.d(scope, null, null, HideSheetCoroutine(sheetState, null), 3, null)
    }

    @Suppress("UNCHECKED_CAST")
    fun content(
        columnScope: a0_2,
        composer: q_2,
        changed: Int
    ) {
        // columnScope is never checked, so only bits 0x11 are tested. For example, changed = 16
        // gives 16, and if composer.h() is also true the body is skipped.
        if ((changed and 0x11) == 16 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(
                194281161, changed, -1,
                "com.example.support.tickets.view.TicketAssociateActionsBottomSheet.<anonymous>.<anonymous> (ParentChildTicketComposables.kt:693)"
            )
        }
        val modifierCompanion = m_2.a_5
        // Sheet height is capped at the difference of both paddings and the content scrolls
        val sheetModifier = t2_2.i(
            j_2.d(
                x2_2.k(modifierCompanion, 0.0f, i_2.h(topPadding - bottomPadding), 1, null),
                FluxComposeTheme.currentTheme(composer, 0).sheetBackgroundColor,
                null,
                2,
                null
            ),
            t2_2.d(0, composer, 0, 1),
            false,
            null,
            false,
            14,
            null
        )
        val alignment = e_2.a
        val boxPolicy = z.m_2.i(alignment.o(), false)
        val boxHash = b1.m_2.b(composer, 0).hashCode()
        val boxLocals = composer.r()
        val boxModifier = k_2.e(composer, sheetModifier)
        val nodeFactory = g_2.q0
        val boxConstructor = nodeFactory.b()
        if (composer.i() == null) {
            b1.m_2.d()
        }
        composer.J()
        if (composer.e()) {
            composer.L(boxConstructor)
        } else {
            composer.t()
        }
        val boxUpdater = o5_2.c(composer)
        o5_2.i(boxUpdater, boxPolicy, nodeFactory.d())
        o5_2.i(boxUpdater, boxLocals, nodeFactory.f())
        o5_2.d(boxUpdater, boxHash, nodeFactory.c())
        o5_2.g(boxUpdater, nodeFactory.a())
        o5_2.i(boxUpdater, boxModifier, nodeFactory.e())
        // The column policy uses a_2.a.i() and alignment.k(). The column node is opened inside the
        // still-open box, so it nests under it.
        val columnPolicy = b_2.a(a_2.a.i(), alignment.k(), composer, 0)
        val columnHash = b1.m_2.b(composer, 0).hashCode()
        val columnLocals = composer.r()
        val columnModifier = k_2.e(composer, modifierCompanion)
        val columnConstructor = nodeFactory.b()
        if (composer.i() == null) {
            b1.m_2.d()
        }
        composer.J()
        if (composer.e()) {
            composer.L(columnConstructor)
        } else {
            composer.t()
        }
        val columnUpdater = o5_2.c(composer)
        o5_2.i(columnUpdater, columnPolicy, nodeFactory.d())
        o5_2.i(columnUpdater, columnLocals, nodeFactory.f())
        o5_2.d(columnUpdater, columnHash, nodeFactory.c())
        o5_2.g(columnUpdater, nodeFactory.a())
        o5_2.i(columnUpdater, columnModifier, nodeFactory.e())
        composer.V(-1633490746)
        // The non-short-circuit or makes sure both composer.G(scope) and composer.U(sheetState)
        // are evaluated.
        val hideChanged = composer.G(scope) or composer.U(sheetState)
        var onDismiss = composer.E()
        if (hideChanged || onDismiss === q_2.a.a()) {
            // The lambda reads the scope and sheetState properties at the moment it is called.
            onDismiss = { launchHide(scope, sheetState) }
            composer.u(onDismiss)
        }
        composer.P()
        // The caller's content receives the stored dismiss callback and 0 as its changed argument.
        content(
            onDismiss as Function0<Unit>,
            composer,
            0
        )
        // Emitted after the caller's content, still inside the column.
        a3_2.a(x2_2.i(modifierCompanion, i_2.h(16f)), composer, 6)
        // The first w() closes the column and the second closes the box, the reverse of their
        // opening order.
        composer.w()
        composer.w()
        if (b0_2.j()) {
            b0_2.m()
        }
    }

    override fun invoke(
        p1: a0_2,
        p2: q_2,
        p3: Int
    ) {
        content(
            p1,
            p2,
            p3
        )
    }

    /**
     * Coroutine lambda that suspends on the sheet state for the sheet content's callback.
     */
    internal class HideSheetCoroutine(
        private val sheetState: j2_2,
        completion: Continuation<Any?>?
    ) : SuspendLambda(2, completion),
        Function2<Any?, Any?, Any?> {
        /**
         * 0 before the first run; set to 1 just before sheetState.j is called.
         */
        private var label = 0

        @Suppress("UNCHECKED_CAST")
        override fun create(
            value: Any?,
            completion: Continuation<*>
        ): Continuation<Unit> = HideSheetCoroutine(
            sheetState = sheetState,
            completion = completion as Continuation<Any?>?
        )

        /**
         * create ignores p1, so the o0_2 argument is not stored. The new instance runs at once
         * with a successful Unit result.
         */
        fun invoke(
            p1: o0_2,
            p2: Continuation<Any?>
        ): Any? = (create(
            p1,
            p2
        ) as HideSheetCoroutine).invokeSuspend(Result.success(Unit))

        @Suppress("UNCHECKED_CAST")
        override fun invoke(
            p1: Any?,
            p2: Any?
        ): Any? = invoke(
            p1 as o0_2,
            p2 as Continuation<Any?>
        )

        /**
         * A resume with label 1 rethrows any failure held in result and then returns Unit. Any
         * label other than 0 or 1 throws IllegalStateException.
         */
        override fun invokeSuspend(result: Result<Any?>): Any? {
            val suspended = COROUTINE_SUSPENDED
            if (label != 0) {
                if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
            } else {
                result.getOrThrow()
                label = 1
                // label is already 1 at this point, so a later resume takes the first branch. If j
                // does not return the marker, the call finished at once and Unit is returned.
                if (sheetState.j(this) === suspended) {
                    return suspended
                }
            }
            return Unit
        }
    }
}
