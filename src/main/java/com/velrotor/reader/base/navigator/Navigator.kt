package com.velrotor.reader.base.navigator

import javax.inject.Inject

/**
 * Opens the app's screens; what the live feed helper is injected with.
 */
class Navigator @Inject constructor()
