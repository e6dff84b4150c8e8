package theme

import q.f_2
import q.s_2
import q.u_2
import q.w_2
import r.k0_2
import r.k_2

object AnimationSpecs {
    // Slides the incoming content into the container over 400 ms
    val Weight400Spec: f_2.() -> u_2
        get() = {
            f_2.a(this, f_2.a_2.a.f(), k_2.n(400, 0, SlideEasing, 2, null), null, 4, null)
        }

    // Slides the outgoing content out by 400 px while fading it out
    val Weight300Spec: f_2.() -> w_2
        get() = {
            s_2.H(k_2.n(300, 0, k0_2.m(), 2, null), { _: Int -> 400 })
                .c(s_2.q(k_2.n(100, 150, null, 4, null), 0.0f, 2, null))
        }
}
