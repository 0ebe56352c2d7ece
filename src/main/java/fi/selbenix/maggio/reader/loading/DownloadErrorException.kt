package fi.selbenix.maggio.reader.loading

/** A download that failed on the network, not on its data: what was downloaded so far may stay. */
class DownloadErrorException(message: String) : Exception(message)
