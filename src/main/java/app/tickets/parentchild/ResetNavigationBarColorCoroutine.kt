package app.tickets.parentchild

import android.app.Activity
import android.view.View
import androidx.compose.material3.SheetValue
import androidx.compose.material3.j2_2
import b1.e2_2
import e50.o0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Restores the saved navigation bar colour once the sheet is hidden.
 *
 * @param sheetState the state of the sheet.
 * @param view the view whose context is the hosting activity.
 * @param savedColor the saved color of the navigation bar.
 */
internal class ResetNavigationBarColorCoroutine(
    private val sheetState: j2_2,
    private val view: View,
    private val savedColor: e2_2<Int?>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> = ResetNavigationBarColorCoroutine(
        sheetState = sheetState,
        view = view,
        savedColor = savedColor,
        completion = completion as Continuation<Any?>?
    )

    fun invoke(
        p1: o0_2,
        p2: Continuation<Any?>
    ): Any? = (create(
        p1,
        p2
    ) as ResetNavigationBarColorCoroutine).invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? = invoke(
        p1 as o0_2,
        p2 as Continuation<Any?>
    )

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // Any state other than Hidden leaves the window unchanged.
        if (sheetState.e() != SheetValue.Hidden) {
            return Unit
        }
        // There is no edit-mode check here, so the context must be an Activity or the cast throws.
        val context = view.context as Activity
        val window = context.window
        val value = savedColor.value
        // A null value means nothing was saved, and the current colour stays. The saved value is
        // not cleared afterwards, so a later SetNavigationBarColorCoroutine keeps the first saved
        // colour.
        if (value != null) {
            window.navigationBarColor = value
        }
        return Unit
    }
}
