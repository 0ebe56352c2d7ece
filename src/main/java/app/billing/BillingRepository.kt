package app.billing

/** The app's purchases, read through [billingClientWrapper]'s Play Billing client. */
class BillingRepository(val billingClientWrapper: BillingClientWrapper)
