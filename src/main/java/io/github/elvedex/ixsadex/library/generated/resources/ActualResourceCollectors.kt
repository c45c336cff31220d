/*
 * Keeps one string-keyed registry per Compose resource kind and exposes each as a read-only Map
 * through an extension property on Res. The backing maps are file-private, so only this file can
 * add entries; the properties hand out the live map itself, not a copy.
 */
package io.github.elvedex.ixsadex.library.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Created on first access through lazy; LinkedHashMap keeps insertion order, which is the order
 * allDrawableResources and its siblings iterate in.
 */
private val drawableResourcesMap: MutableMap<String, DrawableResource> by lazy { LinkedHashMap() }

private val stringResourcesMap: MutableMap<String, StringResource> by lazy { LinkedHashMap() }

private val stringArrayResourcesMap: MutableMap<String, StringArrayResource> by lazy { LinkedHashMap() }

private val pluralStringResourcesMap: MutableMap<String, PluralStringResource> by lazy { LinkedHashMap() }

private val fontResourcesMap: MutableMap<String, FontResource> by lazy { LinkedHashMap() }

val Res.allDrawableResources: Map<String, DrawableResource> get() = drawableResourcesMap

val Res.allStringResources: Map<String, StringResource> get() = stringResourcesMap

val Res.allStringArrayResources: Map<String, StringArrayResource> get() = stringArrayResourcesMap

val Res.allPluralStringResources: Map<String, PluralStringResource> get() = pluralStringResourcesMap

val Res.allFontResources: Map<String, FontResource> get() = fontResourcesMap
