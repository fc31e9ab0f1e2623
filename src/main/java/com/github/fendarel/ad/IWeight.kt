package com.github.fendarel.ad

/**
 * Something picked by weight; AdProvider.randomByWeight reads weightValue.
 */
interface IWeight {
    /**
     * Relative weight read by randomByWeight; a larger value is picked more often.
     */
    fun weightValue(): Int
}
