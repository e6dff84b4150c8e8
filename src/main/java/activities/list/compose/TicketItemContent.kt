/*
 * Composes one ticket row inside a constraint layout scope, placing each child through a
 * constraint block that links it to the parent or to sibling references. All references come from
 * one scope.g() call, so every block names the same children. Each block is kept through the
 * composer and rebuilt only when E returns the q_2.a.a() object or a check on something the block
 * captures reports true. The blueprint, SLA and channel icon children appear only under conditions
 * taken from the ticket's details, and the constraints of the status text follow those same
 * conditions. The scope.c() value taken at the start is compared at the end, and onExpand is
 * passed to e1_2.h when it differs.
 */
package activities.list.compose

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.compose.material3.c3_2
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.g_2
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import b1.b0_2
import b1.e1_2
import b1.e2_2
import b1.o5_2
import b1.q_2
import app.painter.a_2
import app.painter.c_2
import com.zoho.support.R
import com.zoho.support.util.ChannelIconUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.FieldDisplayUtil
import com.zoho.support.util.TextUtil
import com.zoho.support.util.TicketStatusUtil
import e3.u_2
import fields.FieldConfig
import p2.d_2
import photos.PhotoUrls
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import t.m1_2
import theme.AppTheme
import theme.TextStyleScaling
import tickets.Ticket2
import u1.j_2
import x1.p0_2
import z.a3_2
import z.x2_2

/**
 * Acts as a two-argument function of a composer and a change mask; invoke passes both straight to
 * content.
 */
internal class TicketItemContent(
    private val expanded: e2_2<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onExpand: () -> Unit,
    private val ticket: Ticket2,
    private val config: FieldConfig,
) : kotlin.jvm.functions.Function2<q_2, Int, Unit> {
    fun content(composer: q_2, changed: Int) {
        // Takes the early return through composer.M() only when the low two bits of changed equal
        // 2 and composer.h() is true. For example, changed = 6 gives 6 and 3 = 2, so h() decides.
        if ((changed and 3) == 2 && composer.h()) {
            composer.M()
            return
        }
        // The b0_2.n call here is paired with b0_2.m at the end, and each runs only when b0_2.j()
        // is true.
        if (b0_2.j()) {
            b0_2.n(
                1200550679, changed, -1,
                "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:459)"
            )
        }
        expanded.value = Unit
        // Read before any child is added, so the check at the end compares against the state from
        // before this pass.
        val previousHelpersHashCode = scope.c()
        scope.d()
        composer.V(-1533736068)
        // All nine references come from this one object, including the SLA ones, which are taken
        // even when no SLA child is drawn.
        val refs = scope.g()
        val conversationIconRef = refs.a()
        val ticketNumberRef = refs.d()
        val replyTimeRef = refs.e()
        val subjectRef = refs.f()
        val blueprintRef = refs.g()
        val statusRef = refs.h()
        val slaIconRef = refs.i()
        val slaDotRef = refs.j()
        val assigneeRef = refs.k()

        // Channel icon (bitmap or drawable resource)
        val channelIcon = ChannelIconUtil.getChannelIcon(
            composer.x(LocalContext) as Context,
            if ("INSTANT_MESSAGE" != ticket.details.optString("sourceType")) ticket.details.optString("mode") else "INSTANT_MESSAGE",
            ticket.details.optString("lastThread"),
        )
        // The mode passed above is the literal INSTANT_MESSAGE when sourceType says so, and
        // otherwise the mode field. For example, sourceType WEB with mode EMAIL passes EMAIL.
        val icon = channelIcon.icon
        composer.V(89091833)
        // A Bitmap icon is wrapped through p0_2.c and a_2, and an Int is used as a drawable
        // resource for d_2.c. Any other type gives null, which skips the icon child.
        val iconPainter: c_2? = if (icon is Bitmap) {
            a_2(p0_2.c(channelIcon.icon as Bitmap))
        } else if (icon is Int) {
            d_2.c(channelIcon.icon as Int, composer, 0)
        } else {
            null
        }
        composer.P()
        composer.V(89102325)
        // With no painter the icon reference gets no constraints, yet the ticket number and
        // subject still link to it.
        if (iconPainter != null) {
            composer.V(1849434622)
            var iconConstraints = composer.E()
            // This block pins the icon to the parent's top-start and captures nothing, so it is
            // built only when E returns the q_2.a.a() object and is reused after that.
            if (iconConstraints === q_2.a.a()) {
                iconConstraints = fun ConstrainScope.() {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                composer.u(iconConstraints)
            }
            composer.P()
            m1_2.c(
                iconPainter, null,
                scope.e(m_2.a_5, conversationIconRef, iconConstraints as (ConstrainScope.() -> Unit)),
                null, null, 0.0f, null, composer, c_2.g or 0x30, 120
            )
        }
        composer.P()

        // Ticket number
        val ticketIdText = "#" + ticket.number
        // The ticket number and reply time use the same scaled small style and secondaryText
        // colour.
        val ticketIdStyle = TextStyleScaling.scaled(AppTheme.typography(composer, 0).small, composer, 0)
        val ticketIdColor = AppTheme.colors(composer, 0).secondaryText
        composer.V(5004770)
        // The block captures only conversationIconRef, so this U check is the only trigger besides
        // the q_2.a.a() case.
        val ticketIdChanged = composer.U(conversationIconRef)
        var ticketIdConstraints = composer.E()
        if (ticketIdChanged || ticketIdConstraints === q_2.a.a()) {
            ticketIdConstraints = fun ConstrainScope.() {
                top.linkTo(parent.top)
                start.linkTo(conversationIconRef.end)
            }
            composer.u(ticketIdConstraints)
        }
        composer.P()
        c3_2.b(
            ticketIdText,
            scope.e(m_2.a_5, ticketNumberRef, ticketIdConstraints as (ConstrainScope.() -> Unit)),
            ticketIdColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            ticketIdStyle, composer, 0, 0, 65528
        )

        // Customer reply time
        val replyTime = if (TextUtil.isNotEmpty(ticket.details.optString("customerReplyTime"))) {
            ticket.details.optString("customerReplyTime")
        } else {
            ""
        }
        val replyTimeText = if (replyTime != "") {
            // A non-empty value must parse with DateTimeUtil.serverDateFormat. Nothing here
            // catches an exception from parse, so it leaves content.
            DateTimeUtil.formatDate(DateTimeUtil.serverDateFormat.parse(replyTime))
        } else {
            ""
        }
        val replyTimeStyle = TextStyleScaling.scaled(AppTheme.typography(composer, 0).small, composer, 0)
        val replyTimeColor = AppTheme.colors(composer, 0).secondaryText
        composer.V(1849434622)
        var replyTimeConstraints = composer.E()
        // Reply time and the assignee box are both linked to the parent's top and end, so they
        // share that corner.
        if (replyTimeConstraints === q_2.a.a()) {
            replyTimeConstraints = fun ConstrainScope.() {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
            composer.u(replyTimeConstraints)
        }
        composer.P()
        c3_2.b(
            replyTimeText,
            scope.e(m_2.a_5, replyTimeRef, replyTimeConstraints as (ConstrainScope.() -> Unit)),
            replyTimeColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            replyTimeStyle, composer, 0, 0, 65528
        )

        // Ticket Subject
        composer.V(89155882)
        val subject = ticket.subject
        // A null or empty subject falls back to common_no_subject from LocalResources, so this
        // text is never empty.
        val subjectText = if (subject == null || subject == "") {
            (composer.x(LocalResources) as Resources).getString(R.string.common_no_subject)
        } else {
            subject
        }
        composer.P()
        composer.V(-1633490746)
        // Kotlin's Boolean or does not short-circuit, so both U checks run even when the first
        // returns true.
        val subjectChanged = composer.U(assigneeRef) or composer.U(conversationIconRef)
        var subjectConstraints = composer.E()
        if (subjectChanged || subjectConstraints === q_2.a.a()) {
            // The subject sits under the channel icon, and its end stops at the assignee box's
            // start, so it never runs under the avatar.
            subjectConstraints = fun ConstrainScope.() {
                top.linkTo(conversationIconRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(assigneeRef.start)
            }
            composer.u(subjectConstraints)
        }
        composer.P()
        val subjectModifier = scope.e(m_2.a_5, subjectRef, subjectConstraints as (ConstrainScope.() -> Unit))
        val subjectStyle = TextStyleScaling.scaled(AppTheme.typography(composer, 0).title, composer, 0)
        val subjectColor = AppTheme.colors(composer, 0).primaryText
        val overflow = u_2.b
        // The status text below gets the same overflow.b() value and the same literal 1, so
        // subject and status are set up alike.
        c3_2.b(
            subjectText, subjectModifier, subjectColor, 0L, null, null, null, 0L, null, null, 0L,
            overflow.b(), false, 1, 0, null, subjectStyle, composer, 0, 3120, 55288
        )

        // Blueprint icon
        composer.V(89179759)
        // The blueprint icon is drawn only for a non-empty ticket.blueprint. The status start link
        // checks the same condition, so it never points at an unplaced blueprint reference.
        if (TextUtil.isNotEmpty(ticket.blueprint)) {
            val blueprintIconPainter = d_2.c(R.drawable.blueprint_icon, composer, 0)
            composer.V(5004770)
            val blueprintChanged = composer.U(subjectRef)
            var blueprintConstraints = composer.E()
            if (blueprintChanged || blueprintConstraints === q_2.a.a()) {
                blueprintConstraints = fun ConstrainScope.() {
                    top.linkTo(subjectRef.bottom)
                    start.linkTo(subjectRef.start)
                }
                composer.u(blueprintConstraints)
            }
            composer.P()
            m1_2.c(
                blueprintIconPainter, null,
                scope.e(m_2.a_5, blueprintRef, blueprintConstraints as (ConstrainScope.() -> Unit)),
                null, null, 0.0f, null, composer, c_2.g or 0x30, 120
            )
        }
        composer.P()

        // True when a dueDate is present or the status type is on hold. For example, an on-hold
        // ticket with no dueDate still shows the dot and the on-hold icon.
        val showSla = TextUtil.isNotEmpty(ticket.details.optString("dueDate")) || TicketStatusUtil.isOnHold(ticket.statusType)

        // Ticket status
        val statusText = FieldDisplayUtil.getDisplayValue(
            config,
            "status",
            ticket.details.optString("status")
        )
        composer.V(-1224400529)
        // The status block captures ticket, showSla and four references, so all six are checked: G
        // for the ticket, a for the Boolean and U for each reference.
        val statusChanged = composer.G(ticket) or composer.U(blueprintRef) or composer.U(subjectRef) or
            composer.a(showSla) or composer.U(slaDotRef) or composer.U(assigneeRef)
        var statusConstraints = composer.E()
        if (statusChanged || statusConstraints === q_2.a.a()) {
            statusConstraints = fun ConstrainScope.() {
                top.linkTo(subjectRef.bottom)
                start.linkTo(if (TextUtil.isNotEmpty(ticket.blueprint)) blueprintRef.end else subjectRef.start)
                // The status text ends at the SLA dot only while the dot exists, and otherwise at
                // the assignee box.
                end.linkTo(if (showSla) slaDotRef.start else assigneeRef.start)
            }
            composer.u(statusConstraints)
        }
        composer.P()
        val statusModifier = scope.e(m_2.a_5, statusRef, statusConstraints as (ConstrainScope.() -> Unit))
        val statusOverflow = overflow.b()
        val statusStyle = TextStyleScaling.scaled(AppTheme.typography(composer, 0).body, composer, 0)
        c3_2.b(
            statusText, statusModifier, AppTheme.colors(composer, 0).secondaryText, 0L, null, null, null, 0L, null, null, 0L,
            statusOverflow, false, 1, 0, null, statusStyle, composer, 0, 3120, 55288
        )

        // Ticket sla
        val slaDotColor = AppTheme.colors(composer, 0).slaIndicator
        composer.V(89241068)
        if (showSla) {
            // The 3.dp size modifier is built first, and the constraint modifier is then added on
            // top of it.
            val dotSizeModifier = x2_2.q(m_2.a_5, 3.dp)
            composer.V(5004770)
            val slaDotChanged = composer.U(statusRef)
            var slaDotConstraints = composer.E()
            if (slaDotChanged || slaDotConstraints === q_2.a.a()) {
                slaDotConstraints = fun ConstrainScope.() {
                    centerVerticallyTo(statusRef)
                    start.linkTo(statusRef.end)
                }
                composer.u(slaDotConstraints)
            }
            composer.P()
            val slaDotModifier = scope.e(dotSizeModifier, slaDotRef, slaDotConstraints as (ConstrainScope.() -> Unit))
            composer.V(5004770)
            // The draw block captures slaDotColor, so a change reported by composer.d rebuilds it.
            val colorChanged = composer.d(slaDotColor)
            var drawDot = composer.E()
            if (colorChanged || drawDot === q_2.a.a()) {
                drawDot = fun DrawScope.() {
                    drawCircle(slaDotColor)
                }
                composer.u(drawDot)
            }
            composer.P()
            // a3_2.a gets the sized, constrained modifier with the circle-drawing block attached
            // through j_2.b.
            a3_2.a(j_2.b(slaDotModifier, drawDot as (DrawScope.() -> Unit)), composer, 0)
            // The overdue icon wins over on hold, which wins over due. For example, an on-hold
            // ticket whose dueDate is overdue shows the overdue icon.
            val slaPainter = d_2.c(
                if (DateTimeUtil.isOverdue(ticket.details.optString("dueDate"))) {
                    R.drawable.ic_list_overdue
                } else if (TicketStatusUtil.isOnHold(ticket.statusType)) {
                    R.drawable.ic_list_on_hold
                } else {
                    R.drawable.ic_list_due
                },
                composer,
                0
            )
            composer.V(-1746271574)
            val slaIconChanged = composer.U(slaDotRef) or composer.U(assigneeRef) or composer.U(statusRef)
            var slaIconConstraints = composer.E()
            if (slaIconChanged || slaIconConstraints === q_2.a.a()) {
                // The dot and the SLA icon are both centred on the status row, chaining status,
                // then dot, then icon, up to the assignee box's start.
                slaIconConstraints = fun ConstrainScope.() {
                    centerVerticallyTo(statusRef)
                    start.linkTo(slaDotRef.end)
                    end.linkTo(assigneeRef.start)
                }
                composer.u(slaIconConstraints)
            }
            composer.P()
            m1_2.c(
                slaPainter, null,
                scope.e(m_2.a_5, slaIconRef, slaIconConstraints as (ConstrainScope.() -> Unit)),
                null, null, 0.0f, null, composer, c_2.g or 0x30, 120
            )
        }
        composer.P()

        // Assignee
        val assigneeSizeModifier = x2_2.q(m_2.a_5, 28.dp)
        composer.V(1849434622)
        var assigneeConstraints = composer.E()
        if (assigneeConstraints === q_2.a.a()) {
            assigneeConstraints = fun ConstrainScope.() {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
            composer.u(assigneeConstraints)
        }
        composer.P()
        val assigneeModifier = scope.e(assigneeSizeModifier, assigneeRef, assigneeConstraints as (ConstrainScope.() -> Unit))
        // The box's measure policy, key hash, local map and modifier are written to the node
        // through o5_2 in this order.
        val boxMeasurePolicy = z.m_2.i(e_2.a.o(), false)
        val compositeKeyHash = b1.m_2.b(composer, 0).hashCode()
        val localMap = composer.r()
        val materializedModifier = k_2.e(composer, assigneeModifier)
        val uiNode = g_2.q0
        val nodeFactory = uiNode.b()
        // b1.m_2.d is called only when composer.i() returns null.
        if (composer.i() == null) {
            b1.m_2.d()
        }
        // Paired with composer.w after AssigneeView, so the avatar is composed between the two
        // calls.
        composer.J()
        // composer.L gets the node factory when composer.e() is true, and otherwise composer.t is
        // called.
        if (composer.e()) {
            composer.L(nodeFactory)
        } else {
            composer.t()
        }
        val updater = o5_2.c(composer)
        o5_2.i(updater, boxMeasurePolicy, uiNode.d())
        o5_2.i(updater, localMap, uiNode.f())
        o5_2.d(updater, compositeKeyHash, uiNode.c())
        o5_2.g(updater, uiNode.a())
        o5_2.i(updater, materializedModifier, uiNode.e())
        // The assignee object uses ids as keys, so the name is read under the id's value. For
        // example, an assigneeId of 42 reads the string stored under key 42.
        val assigneeId = ticket.assignee.optString("assigneeId")
        val assigneeName = ticket.assignee.optString(assigneeId)
        val teamId = ticket.assignee.optString("teamId")
        // The team name is looked up only for a non-empty teamId, and otherwise an empty string is
        // passed.
        val teamName = if (teamId.length > 0) ticket.assignee.optString(teamId) else ""
        ActivityDetailComposableKt.AssigneeView(
            assigneeId,
            assigneeName,
            PhotoUrls.resolve(ticket.photo),
            teamId,
            teamName,
            composer,
            0,
        )
        composer.w()
        composer.P()

        // Helpers changed during this pass: request another layout pass
        if (scope.c() != previousHelpersHashCode) {
            // Runs only on a hash mismatch; when the values match, e1_2.h is not called.
            e1_2.h(onExpand, composer, 6)
        }
        // Closes the b0_2.n call from the start, under the same b0_2.j() check.
        if (b0_2.j()) {
            b0_2.m()
        }
    }

    override fun invoke(composer: q_2, changed: Int) {
        content(composer, changed)
    }
}
