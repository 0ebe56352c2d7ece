/*
 * Holds a contact's name and email address as a content item.
 */
package app.settings.items

class ContactItem(val name: String, val email: String) : ContentItem
