package app.errors

/** A brand-styled screen was drawn for a channel it has no style for; [brandId] names the channel. */
class UnsupportedBrandException(val brandId: String) : IllegalStateException("Unsupported brand: $brandId")
