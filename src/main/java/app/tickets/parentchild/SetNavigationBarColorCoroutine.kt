package app.tickets.parentchild

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.WindowCompat
import b1.e2_2
import e50.o0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Saves the current navigation bar colour once, then applies the given colour and icon
 * appearance to the hosting activity's window.
 *
 * @param view the view whose context is the hosting activity.
 * @param savedColor the saved color of the navigation bar.
 * @param color the color to set the navigation bar to.
 * @param lightIcons whether the icons should be light or dark.
 */
internal class SetNavigationBarColorCoroutine(
    private val view: View,
    private val savedColor: e2_2<Int?>,
    private val color: Int,
    private val lightIcons: Boolean,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> = SetNavigationBarColorCoroutine(
        view = view,
        savedColor = savedColor,
        color = color,
        lightIcons = lightIcons,
        completion = completion as Continuation<Any?>?
    )

    /**
     * Each call builds a fresh instance through create, so every run starts with label 0.
     */
    fun invoke(
        p1: o0_2,
        p2: Continuation<Any?>
    ): Any? = (create(
        p1,
        p2
    ) as SetNavigationBarColorCoroutine).invokeSuspend(Result.success(Unit))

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
        // In edit mode the window is left untouched. Otherwise the context must be an Activity, or
        // the cast throws ClassCastException.
        if (!view.isInEditMode) {
            val context = view.context as Activity
            val window = context.window
            // Only the first run records the window's colour. Later runs with other colours keep
            // that first value, so a reset returns to the colour from before any change.
            if (savedColor.value == null) {
                savedColor.value = window.navigationBarColor
            }
            window.navigationBarColor = color
            val windowInsetsController = WindowCompat.getInsetsController(
                window,
                view
            )
            windowInsetsController.b(
                !lightIcons
            )
            // isNavigationBarContrastEnforced exists only from API 29. Turning it off stops the
            // system drawing its own contrast background over the chosen colour.
            if (Build.VERSION.SDK_INT >= 29) {
                window.isNavigationBarContrastEnforced = false
            }
        }
        return Unit
    }
}
