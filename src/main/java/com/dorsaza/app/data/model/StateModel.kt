/*
 * Plain holder for a state's id and name, both strings that default to empty.
 */
package com.dorsaza.app.data.model

class StateModel(var state_id: String = "",
                 var state_name: String = "")
