package com.talvalia

/** The cast screen keeps a slot of this type; nothing fills it. */
class CastController
