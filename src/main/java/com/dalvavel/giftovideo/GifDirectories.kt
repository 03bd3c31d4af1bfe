package com.dalvavel.giftovideo

/** The folders that the older grid fragment looks for GIFs in: the same as the older grid's. */
class GifDirectories : DirectoryProvider()
