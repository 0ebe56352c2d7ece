/*
 * Zero-argument function that builds one of two objects from the worker's context: M_2 when kind
 * is 0, otherwise the result of r_2.c.
 */
package facsimile.download

import e4.r_2
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker
import m1.M_2

class WorkerFactoryFunction(val worker: DownloadRichieFacsimileWorker, val kind: Int) : Function0<Any> {
    override operator fun invoke(): Any {
        return when (kind) {
            0 -> M_2(worker.context)
            else -> r_2.c(worker.context)
        }
    }
}
