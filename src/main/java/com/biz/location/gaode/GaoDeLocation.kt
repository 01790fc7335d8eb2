/*
 * Implements ILocationClient with every method left empty, so options, listeners and start or stop
 * requests have no effect, and getLocation returns a newly built Location on each call.
 */
package com.biz.location.gaode

import com.biz.location.ILocationClient
import com.biz.location.ILocationlistener
import com.biz.location.Location
import com.biz.location.LocationConfig

class GaoDeLocation : ILocationClient {
    override fun resetOption(config: LocationConfig?) {

    }

    override fun startLocation() {

    }

    override fun stopLocation() {

    }

    override fun locationNow() {

    }

    override fun addLocationListener(listener: ILocationlistener?) {

    }

    override fun removeLocationListener(listener: ILocationlistener?) {

    }

    override fun register(config: LocationConfig?) {

    }

    override fun getLocation(): Location {
        return Location()
    }
}
