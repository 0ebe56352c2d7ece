/*
 * A single class implements several callback interfaces, and kind changes behaviour only in b and
 * message; the other methods act the same for every kind. L and o0 log the outcome of a location
 * task, and only when logging is enabled. message returns a log text taken from a common-library
 * helper picked by kind.
 */
package com.zallavex.spns.client.android

import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import fi.selbenix.common.CommonIntentLauncher
import fi.selbenix.common.Log
import fi.selbenix.common.appconfig.AppconfigDownload
import fi.selbenix.common.networking.NetworkStateProvider
import fi.selbenix.common.urldownload.CronetFactory
import fi.selbenix.common.urldownload.CronetRequestCallback
import fi.selbenix.common.urldownload.CronetRequestTimeoutHandler
import fi.selbenix.common.urldownload.CronetRetryHandler
import fi.selbenix.common.utils.c
import fi.selbenix.common.utils.RichieErrorReporting

/**
 * Shared callback implementation; the behaviour of each callback is selected by [kind].
 */
internal class SPNSLocationTaskCallback(val kind: Int) : o6.c_2<Any?>, o6.d_2, Log.LogMessage, G6.a_2, H7.e_2, g7.f_2, T2.q_2 {

        /**
         * Logs only the value returned by m(); it takes no other action on the task.
         */
        override fun L(task: Task<Any?>) {
            if (SPNSLogging.LOG_ENABLED) {
                android.util.Log.d("SPNS", "Location task performed with the following result: ${task.m()}")
            }
        }

        override fun apply_2(o: Any?): Any? {
            // This is only a cast, so null passes through and an argument of any other type throws
            // ClassCastException.
            return o as m3.p_2?
        }

        /**
         * Kind 24 rejects every input. Other kinds accept input only when id0 to id2 match one of
         * two fixed triples and id3 matches that triple's fourth value, except that version 2
         * accepts any id3.
         */
        override fun b(version: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
            return when (kind) {
                24 -> false
                else -> id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)
                        || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2)
            }
        }

        /**
         * Builds a new one-element array on each call.
         */
        override fun f(): Array<T2.n> {
            return arrayOf<T2.n>(m3.l_2(16, p3.j_2.C0))
        }

        override fun j(container: S7.b_2): Any? {
            return FirebaseInstallationsRegistrar.a(container)
        }

        override fun message(): String {
            // Kinds 2 to 22 each pick one helper. Kind 13 is not listed, so it falls through to
            // RichieErrorReporting.d(), like 23 and any other unlisted kind.
            return when (kind) {
                2 -> CommonIntentLauncher.f()
                3 -> CommonIntentLauncher.e()
                4 -> CommonIntentLauncher.c()
                5 -> CommonIntentLauncher.b()
                6 -> CommonIntentLauncher.a()
                7 -> CommonIntentLauncher.g()
                8 -> AppconfigDownload.a()
                9 -> NetworkStateProvider.c()
                10 -> NetworkStateProvider.d()
                11 -> NetworkStateProvider.b()
                12 -> NetworkStateProvider.a()
                14 -> CronetFactory.a()
                15 -> CronetRequestCallback.a()
                16 -> CronetRequestTimeoutHandler.a()
                17 -> CronetRetryHandler.a()
                18 -> CronetRetryHandler.b()
                19 -> c()
                20 -> RichieErrorReporting.e()
                21 -> RichieErrorReporting.c()
                22 -> RichieErrorReporting.b()
                else -> RichieErrorReporting.d()
            }
        }

        override fun o0(e: Exception) {
            if (SPNSLogging.LOG_ENABLED) {
                android.util.Log.e("SPNS", "Failed to perform location task.", e)
            }
        }

}
