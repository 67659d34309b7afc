// Stand-in for the dev.gitlive Firebase Kotlin SDK (only a metadata jar is served): the entry object
// that the auth and database extensions hang on.
package dev.gitlive.firebase

object Firebase
