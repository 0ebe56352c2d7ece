package fi.selbenix.maggio.reader.loading.pipeline

/**
 * The length a source file that is still being written will have, -1 while unknown. Writers notify
 * on this object when they have appended bytes.
 */
class FileStatus {
    @JvmField @Volatile var totalFileSize: Long = -1
}
