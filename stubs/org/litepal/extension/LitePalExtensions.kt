/*
 * Part of the LitePal replacement (see org/litepal/LitePal.java): its Kotlin extensions.
 */
package org.litepal.extension

import org.litepal.FluentQuery
import org.litepal.crud.LitePalSupport

inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)

/** Saves each model; true when all of them were saved. */
fun <T : LitePalSupport> Collection<T>.saveAll(): Boolean {
    var saved = true
    for (model in this) saved = model.save() && saved
    return saved
}
