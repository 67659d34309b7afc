/*
 * Each extension passes the receiver to the wrapper's constructor, so a StateFlow keeps its
 * state-flow wrapper type.
 */
package app.flow

import app.result.OriginFlowWrapper
import app.result.OriginStateFlowWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Flows handed to the screens are wrapped so that Java code can collect them. */
fun <T> Flow<T>.toOriginFlowWrapper() = OriginFlowWrapper(this)

fun <T> StateFlow<T>.toOriginStateFlowWrapper() = OriginStateFlowWrapper(this)
