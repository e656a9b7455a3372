// Stands in for RxPermissions' Permission: the result of one runtime permission request.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
