/*
 * Runtime-retained javax.inject scope that ties bindings to a component carrying the same scope.
 */
package com.dorsaza.app.di.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
