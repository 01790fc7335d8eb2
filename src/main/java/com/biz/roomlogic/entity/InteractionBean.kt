/*
 * Equality and the hash depend on id alone, so two beans with the same id but a different icon,
 * url or name count as equal.
 */
package com.biz.roomlogic.entity

data class InteractionBean(val iconResId: Int, val url: String, val name: String, val id: Int) {
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return if (other is InteractionBean) {
            other.id == id
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "id =$id\nname=$name"
    }
}
