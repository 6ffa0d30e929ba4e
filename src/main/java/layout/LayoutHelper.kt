package layout

import android.view.ViewGroup

object LayoutHelper {
    /** Lets the container take the height of the banner it is about to hold. */
    fun fit(container: ViewGroup) {
        val params = container.layoutParams ?: return
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the params again makes the container lay itself out with the new height.
        container.layoutParams = params
    }
}
