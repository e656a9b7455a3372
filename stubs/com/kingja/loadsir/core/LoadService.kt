// Stands in for LoadSir's LoadService (the type of BaseActivity.loadsir only).
package com.kingja.loadsir.core

class LoadService<T>
