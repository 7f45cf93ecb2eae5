/*
 * Callback for starting, renaming or deleting the config item at a list position.
 */
package com.fendetra.autoclick.listeners

interface OnConfigListener{
    //配置开始
    //配置重命名
    //配置删除
    fun onStartItem(position: Int)
    fun onRenameItem(position: Int)
    fun onDeleteItem(position: Int)

}
