/*
 * Defines the contract for recording and checking whether the user has accepted an agreement.
 */
package com.bribenia.gnc_fitness.dal

interface PreferencesDal {
    fun accept()
    fun needAgreement() : Boolean
}
