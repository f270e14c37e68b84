/*
 * An empty class with no properties, constructor parameters or methods.
 */
package com.dorsaza.app.data.model

class TestModel
