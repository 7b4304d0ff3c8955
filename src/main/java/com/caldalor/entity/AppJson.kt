package com.caldalor.entity

/**
 * The app's settings (asset "json"). bookJson and detailJson are format templates for the image
 * list and chapter files; imagePath1 takes a folder and a file name, imagePath2 a file name.
 */
data class AppJson(
    var adKey: String? = null,
    var umKey: String? = null,
    var uid: List<String>? = null,
    var nick: List<String>? = null,
    var avatar: List<String>? = null,
    var categoryLike: String? = null,
    var cartoonId: String? = null,
    var bookJson: String? = null,
    var detailJson: String? = null,
    var imagePath1: String? = null,
    var imagePath2: String? = null
)
