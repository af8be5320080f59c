// Stand-in: the DataClassGenerate annotation of a Kotlin compiler plugin that no reachable
// registry serves. The face-liveness SDK marks data classes with it; without the plugin the
// classes compile as the plain data classes they declare.
package com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DataClassGenerate
