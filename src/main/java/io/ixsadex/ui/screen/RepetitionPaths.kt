/*
 * Keeps touched repetition paths in step with the manager, whose later repetitions shift down
 * after a removal.
 */
package io.ixsadex.ui.screen

/**
 * After repetition [index] of [groupId] is removed: drops its paths ("group.index.field") and moves
 * the later ones of that group down by one.
 */
fun reindexRepetitionPathsAfterRemoval(paths: Set<String>, groupId: String, index: Int): Set<String> =
    paths.mapNotNull { path ->
        val rest = path.removePrefix("$groupId.")
        val repetition = rest.substringBefore('.').toIntOrNull()
        when {
            // Paths of other groups, non-numeric indexes and lower repetitions stay; with index 1,
            // "meds.2.dose" becomes "meds.1.dose".
            rest == path || repetition == null || repetition < index -> path
            repetition == index -> null
            else -> "$groupId.${repetition - 1}.${rest.substringAfter('.')}"
        }
    }.toSet()
