package com.velrotor.reader.base.modules

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * A module of a module container: the container gives it its configuration and its fragment's lifecycle,
 * runs initialize, then creates and binds its view. A module shows once it reports its content ready.
 */
abstract class VLModule<VH : ModuleViewHolder, C : ModuleItemConfiguration> {

    /**
     * What the module tells its container.
     */
    interface Host {
        fun onModuleChanged(module: VLModule<*, *>)
        fun setRefreshing(refreshing: Boolean)
    }

    open var viewType: Int = 0
    lateinit var moduleConfiguration: C
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope
    var host: Host? = null

    /** Whether the module shows; it does once its content is ready. */
    var isVisible = false
        private set
    var needsSwipeToRefresh = false
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    abstract suspend fun initialize()

    abstract fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun bindViewHolder(holder: VH, position: Int)

    open fun onAttach(holder: VH) {}

    open fun onDeAttach(holder: VH) {}

    /** Loads the content again; called by the container when the user pulls to refresh. */
    open fun onSwipeToRefresh() {}

    fun needsSwipeToRefresh(needs: Boolean) {
        needsSwipeToRefresh = needs
    }

    fun showRefreshing() {
        mainHandler.post { host?.setRefreshing(true) }
    }

    fun stopRefreshing() {
        mainHandler.post { host?.setRefreshing(false) }
    }

    fun contentReady() {
        mainHandler.post {
            isVisible = true
            host?.onModuleChanged(this)
        }
    }
}
