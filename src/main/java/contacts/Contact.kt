/*
 * Mutable holder for a contact's name and number, both null until set.
 */
package contacts

/**
 * A phone contact: its display name and its number without spaces.
 */
class Contact {
    var name: String? = null
    var number: String? = null
}
