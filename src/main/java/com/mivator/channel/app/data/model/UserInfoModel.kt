/*
 * Gson shapes for the cached login user: an account plus an employee record.
 */
package com.mivator.channel.app.data.model

/** 登录用户：{"account":..,"emp":{"name":..,"empCode":..}} */
class UserInfoModel {
    var account: String? = null
    var emp: EmpModel? = null
}

class EmpModel {
    var name: String? = null
    var empCode: String? = null
}
