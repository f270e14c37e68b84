/*
 * Plain holder that pairs a name with a terminal string, both empty by default.
 */
package com.dorsaza.app.data.model

class QRModel(var name: String = "",
              var terminal: String = ""
)
