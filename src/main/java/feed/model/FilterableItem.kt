/*
 * Adds no members of its own beyond Filterable's nullable filters.
 */
package feed.model

interface FilterableItem : Filterable
