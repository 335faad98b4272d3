/*
 * Runs a four-digit passcode screen whose behaviour depends on the mode passed in navigation
 * arguments: turning a passcode on, changing it, turning it off, or unlocking. Digit taps from
 * onClick go through appendDigit, which fills the input of the current stage and the next dot. The
 * fourth dot schedules validate half a second later and locks the keypad until then. validate
 * compares inputs with each other or with a stored value, then either advances the stage flags,
 * launches a job with this fragment, or reports an error through showError and checkWrongAttempts,
 * both of which call handleKey to clear the dots. The failure count is kept in memory, persisted
 * through the view model on each failure and on pause, and reloaded on resume.
 */
package com.evlanix.photos.android.settings.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.base.viewmodel.MainViewModel
import com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel
import com.evlanix.photos.android.user.ui.MainActivity
import app.settings.PasscodeFragmentBase
import app.settings.PasscodeFragmentArgs
import app.settings.SignOutClickListener
import app.binding.PasscodeLockBindingBase
import app.common.CommonData
import app.extensions.ViewUtils
import app.extensions.showSnackbar
import app.keystore.AuthInfoRepository
import androidx.lifecycle.asLiveData
import app.logging.AppLogger
import app.user.repository.UserRepository
import app.settings.PasscodeValidateFetchCoroutine
import app.settings.RemovePasscodeJob
import app.settings.ResetPasscodeJob
import app.settings.SetPasscodeJob
import app.settings.ValidatePasscodeJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

/**
 * Acts as the click listener for the digit and backspace keys; the logout key gets its own
 * listener at the end of onCreateView.
 */
class PasscodeFragment : PasscodeFragmentBase(), View.OnClickListener {

    lateinit var binding: PasscodeLockBindingBase
    /**
     * Each dot flag mirrors whether its circle shows the solid drawable; the flags fill in order 1
     * to 4 and empty from the highest filled one on backspace.
     */
    var dot1Filled = false
    var dot2Filled = false
    var dot3Filled = false
    var dot4Filled = false
    /**
     * Each input holds one stage: firstInput is the new passcode when turning on and the old or
     * entered one otherwise, secondInput is the confirmation or the new passcode, and thirdInput
     * confirms a changed passcode.
     */
    var firstInput = ""
    /**
     * isConfirming moves entry to secondInput and isThirdStep moves it to thirdInput; only
     * validate sets them, and only to true.
     */
    var isConfirming = false
    /**
     * True from the fourth digit until validate runs, so onClick drops taps made during the 500 ms
     * delay.
     */
    var isInputLocked = false
    var secondInput = ""
    var isThirdStep = false
    var thirdInput = ""

    /**
     * Failures are counted against a limit of 10. checkWrongAttempts warns at 8 and logs out at 9,
     * and showError shows 9 minus this value as remaining, since it runs before the increment.
     */
    var wrongPasscodeCount = 0
    val mainViewModel by activityViewModels<MainViewModel>()
    lateinit var userRepo: UserRepository
    val args: PasscodeFragmentArgs by navArgs()
    val passcodeViewModel by viewModels<PasscodeViewModel>()
     
    /**
     * Read from args.categories in onCreateView and compared, ignoring case, with resource strings
     * and with the literal "turn_off".
     */
    var mode: String? = null

    /** 1 while a passcode is set, 0 once it is removed. */
    var passcodeStatus = 0

    /**
     * Set just before SetPasscodeJob is launched with this fragment as its argument.
     */
    var passcodeToSet = ""

    /**
     * Set to the new passcode just before ValidatePasscodeJob is launched with this fragment.
     */
    var passcodeToValidate = ""

    val userRepository get() = userRepo
    lateinit var secureAuthRepo: AuthInfoRepository

    fun appendDigit(digit: String) {
        // Picks the stage from the flags: before confirming, digits go to firstInput; once
        // confirming, they go to secondInput until isThirdStep is set, then to thirdInput. The
        // isEmpty branches start a fresh string with the digit.
        when {
            firstInput.isEmpty() && !isConfirming -> firstInput = digit
            !isConfirming -> firstInput += digit
            secondInput.isEmpty() -> secondInput = digit
            !isThirdStep -> secondInput += digit
            thirdInput.isEmpty() -> thirdInput = digit
            else -> thirdInput += digit
        }

        when {
            // Fills the lowest empty dot. With dots 1 and 2 filled, a tap fills dot 3, and the
            // fourth tap schedules validate.
            !dot1Filled -> {
                dot1Filled = true
                binding.circle1.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle_solid)
                )
            }
            !dot2Filled -> {
                dot2Filled = true
                binding.circle2.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle_solid)
                )
            }
            !dot3Filled -> {
                dot3Filled = true
                binding.circle3.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle_solid)
                )
            }
            !dot4Filled -> {
                // Fourth digit: run the delayed task and lock further input
                Handler(Looper.getMainLooper()).postDelayed({ validate() }, 500)
                isInputLocked = true
                dot4Filled = true
                binding.circle4.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle_solid)
                )
            }
        }
    }

    /**
     * Handles the key input and performs actions based on the current state and key values.
     *
     * @param key A string or name representing the key input.
     */
    fun handleKey(key: String) {
        // This trim runs for every key, including error messages passed in, not just backspace. The
        // input of the current stage is the one trimmed.
        when {
            // Only the input of the current stage is trimmed; for example, firstInput "123" before
            // confirming becomes "12". validate sets isConfirming or isThirdStep before passing a
            // prompt and clears a failed input before passing an error, so these calls do not cut
            // a finished input.
            firstInput.isNotEmpty() &&
                    !isConfirming ->
                firstInput = firstInput.substring(0, firstInput.length - 1)

            secondInput.isNotEmpty() &&
                    isConfirming &&
                    !isThirdStep ->
                secondInput = secondInput.substring(0, secondInput.length - 1)

            thirdInput.isNotEmpty() &&
                    isThirdStep ->
                thirdInput = thirdInput.substring(0, thirdInput.length - 1)
        }

        when {
            // Backspace empties only the highest filled dot, matching the single character removed
            // above.
            key.equals("onKeyBackButton",true) -> {
                when {
                    dot4Filled -> {
                        dot4Filled = false
                        binding.circle4.setImageDrawable(
                            ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                        )
                    }
                    dot3Filled -> {
                        dot3Filled = false
                        binding.circle3.setImageDrawable(
                            ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                        )
                    }
                    dot2Filled -> {
                        dot2Filled = false
                        binding.circle2.setImageDrawable(
                            ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                        )
                    }
                    dot1Filled -> {
                        dot1Filled = false
                        binding.circle1.setImageDrawable(
                            ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                        )
                    }
                }
            }

            // Every non-empty key other than backspace lands here, so the branches below are
            // reached only with an empty key.
            key.isNotEmpty() -> {
                // When a message is provided, clear all dots
                dot4Filled = false
                binding.circle4.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot3Filled = false
                binding.circle3.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot2Filled = false
                binding.circle2.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot1Filled = false
                binding.circle1.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }

            // With an empty key before confirming, only the highest filled dot is emptied.
            dot4Filled && !isConfirming -> {
                dot4Filled = false
                binding.circle4.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }
            dot3Filled && !isConfirming -> {
                dot3Filled = false
                binding.circle3.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }
            dot2Filled && !isConfirming -> {
                dot2Filled = false
                binding.circle2.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }
            dot1Filled && !isConfirming -> {
                dot1Filled = false
                binding.circle1.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }

            else -> {
                // With an empty key while confirming, or with no dot filled, all four dots are
                // emptied.
                dot4Filled = false
                binding.circle4.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot3Filled = false
                binding.circle3.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot2Filled = false
                binding.circle2.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
                dot1Filled = false
                binding.circle1.setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), R.drawable.lock_circle)
                )
            }
        }
    }

    /**
     * Checks the number of wrong passcode attempts and takes appropriate actions.
     */
    /**
     * Runs half a second after the fourth digit: turning on asks twice and saves; changing asks for
     * the old passcode, then the new one twice; turning off and the lock on return check the
     * stored passcode, and a wrong one is refused and counted.
     */
    fun validate() {
        // Unlocks the keypad first, so input is accepted again whatever branch follows, including
        // after an error.
        isInputLocked = false
        // PasscodeValidateFetchCoroutine is given this holder, and runBlocking blocks the calling
        // thread until it completes; stored.element is then compared with firstInput in the change
        // and unlock branches.
        val stored = Ref.ObjectRef<String>()
        @Suppress("UNCHECKED_CAST")
        runBlocking(Dispatchers.IO, PasscodeValidateFetchCoroutine(stored, null) as suspend CoroutineScope.() -> Unit)
        when {
            // Turning on never compares with the stored value. Entering "1234" then "1234" sets
            // passcodeStatus 1 and saves, while "1234" then "1243" clears only secondInput, so the
            // next four digits are another confirmation of "1234".
            mode.equals(getString(R.string.turn_on), true) -> when {
                !isConfirming -> {
                    isConfirming = true
                    // isConfirming is set before handleKey, so its trim looks at the still empty
                    // secondInput and firstInput keeps all four digits; the change steps below set
                    // their flag first for the same reason.
                    handleKey(getString(R.string.CONFIRM_PASSCODE))
                    binding.enterPasscodeText.setText(R.string.CONFIRM_PASSCODE)
                }
                firstInput == secondInput -> {
                    passcodeToSet = firstInput
                    passcodeStatus = 1
                    lifecycleScope.launch { SetPasscodeJob(this@PasscodeFragment)() }
                }
                else -> {
                    secondInput = ""
                    showError(requireContext(), getString(R.string.PASSCODE_MISMATCH))
                }
            }
            mode.equals(getString(R.string.change_passcode_key), true) -> when {
                // Changing checks one step per call: the old passcode against the stored one, then
                // takes the new passcode, then its confirmation.
                !isConfirming && firstInput != stored.element -> {
                    firstInput = ""
                    showError(requireContext(), getString(R.string.OLD_PASSCODE_MISMATCH))
                    checkWrongAttempts()
                }
                !isConfirming -> {
                    isConfirming = true
                    handleKey(getString(R.string.NEW_PASSCODE))
                    binding.enterPasscodeText.setText(R.string.NEW_PASSCODE)
                }
                !isThirdStep -> {
                    isThirdStep = true
                    handleKey(getString(R.string.CONFIRM_PASSCODE))
                    binding.enterPasscodeText.setText(R.string.CONFIRM_PASSCODE)
                }
                secondInput == thirdInput -> {
                    passcodeToValidate = secondInput
                    lifecycleScope.launch { ValidatePasscodeJob(this@PasscodeFragment)() }
                }
                else -> {
                    // isThirdStep stays true, so after the error the next four digits go to
                    // thirdInput again and are compared with the kept secondInput.
                    thirdInput = ""
                    showError(requireContext(), getString(R.string.PASSCODE_MISMATCH))
                }
            }
            // Every other mode, including turn_off, first requires firstInput to equal the stored
            // value; a wrong entry is cleared before showError, so handleKey has nothing to trim.
            firstInput != stored.element -> {
                firstInput = ""
                showError(requireContext(), getString(R.string.WRONG_PASSCODE))
                checkWrongAttempts()
            }
            // Here mode is compared with a literal, not a resource string; any remaining mode with
            // a correct passcode launches ResetPasscodeJob.
            mode.equals("turn_off", true) -> lifecycleScope.launch { RemovePasscodeJob(this@PasscodeFragment)() }
            else -> lifecycleScope.launch { ResetPasscodeJob(this@PasscodeFragment)() }
        }
    }

    /**
     * Called after each wrong old or entered passcode, once showError has displayed the remaining
     * count computed from the value before the increment.
     */
    fun checkWrongAttempts() {
        // Failures are counted only when the observed value matches R.string.y, ignoring case. The
        // value "Not_Found" is ignored and leaves url unchanged.
        // Wrong entries count only while a passcode is on; the flag is read before the count.
        val passcodeOn = runBlocking { userRepo.observePasscodeScreenEnabled().firstOrNull() } == true
        val value = resources.getString(R.string.LAST_TRY)

        // The caller has already cleared firstInput, so this call only empties the dots and trims
        // nothing.
        handleKey(value)

        if (passcodeOn) {
            // Starting from 0, wrong entries one to eight raise the count to 8. The ninth shows
            // the last-try warning and raises it to 9, and the tenth logs out and returns without
            // counting.
            when (wrongPasscodeCount) {
                8 -> showSnackbar(getString(R.string.LAST_TRY))
                9 -> {
                    logoutUser()
                    return
                }
            }
            // Each counted failure is persisted at once, not only in onPause.
            wrongPasscodeCount++
            passcodeViewModel.saveWrongPasscodeCount(wrongPasscodeCount)
        }

    }

    /**
     * Logs out the user by invoking the logout function and handling the onLogoutSuccess event.
     */
    fun logoutUser() {
        // onLogoutSuccess is passed as the callback to cleanDataOnLogout.
        mainViewModel.cleanDataOnLogout { onLogoutSuccess() }
    }

    fun onLogoutSuccess() {
        // Safety check: ensure context is still valid
        if (ViewUtils.isContextAlive(context)) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK clears the task so MainActivity starts as its only
            // activity. This is skipped when the context is not alive, but the count below is
            // reset in either case.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        wrongPasscodeCount = 0
        passcodeViewModel.saveWrongPasscodeCount(0)
    }

    fun showError(context: Context, error: String) {

        // Without a view the Snackbar is null, and every snackBar?. call below is skipped while
        // handleKey still runs.
        val snackBar = view?.let { Snackbar.make(requireContext(), it, "", Snackbar.LENGTH_LONG) }
        when {
            error.equals(context.resources.getString(R.string.OLD_PASSCODE_MISMATCH),true) ||
                    error.equals(context.resources.getString(R.string.WRONG_PASSCODE),true) -> {
                // For example, a count of 3 gives "6 attempts remaining."
                val remainingAttempts = 10 - (wrongPasscodeCount + 1)
                val errorMessage = "$error. $remainingAttempts attempts remaining."
                AppLogger.instance.log("Passcode : $errorMessage. $remainingAttempts attempts remaining.")
                snackBar?.setText(errorMessage)
                // At count 9 the remaining value is 0 and no Snackbar is shown; checkWrongAttempts
                // then logs out.
                if (wrongPasscodeCount < 9) {
                    snackBar?.show()
                }
                // The formatted message is never empty, so handleKey clears all four dots.
                handleKey(errorMessage)
            }
            error.equals(context.resources.getString(R.string.LAST_TRY),true) -> {
                // Nothing is shown for the last-try message
            }
            else -> {
                snackBar?.setText(error)
                AppLogger.instance.log("Passcode $error.")
                snackBar?.show()
                // A mismatched confirmation clears the dots too, so the next four digits are taken.
                handleKey(error)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        AppLogger.instance.log("Page: passcode")

        binding = PasscodeLockBindingBase.inflate(inflater, container, false)

        // mode selects the prompt and the logout key visibility below, and later the branch taken
        // in validate.
        mode = args.categories
        val keyboard = binding.passcodeKeyboard

        // Digit and backspace taps reach onClick; logoutButton is registered here too but is
        // replaced at the end of this method.
        keyboard.key0Button.setOnClickListener(this)
        keyboard.key1Button.setOnClickListener(this)
        keyboard.key2Button.setOnClickListener(this)
        keyboard.key3Button.setOnClickListener(this)
        keyboard.key4Button.setOnClickListener(this)
        keyboard.key5Button.setOnClickListener(this)
        keyboard.key6Button.setOnClickListener(this)
        keyboard.key7Button.setOnClickListener(this)
        keyboard.key8Button.setOnClickListener(this)
        keyboard.key9Button.setOnClickListener(this)
        keyboard.backspaceButton.setOnClickListener(this)
        keyboard.logoutButton.setOnClickListener(this)
        // The stored failure count is reset when there is no dataSource or when its passcodeKey is
        // empty; a null passcodeKey leaves the count unchanged, since null == true is false.
        val dataSource = CommonData.dataSource
        if(dataSource!=null) {

            if (dataSource.passcodeKey?.isEmpty() == true) {
                passcodeViewModel.saveWrongPasscodeCount(0)
            }
        }
        else{
            passcodeViewModel.saveWrongPasscodeCount(0)
        }
        // Changing asks for the old passcode first and shows the logout key; turning on hides the
        // key and every other mode shows it.
        if (mode.equals(getString(R.string.change_passcode_key),true)) {

            keyboard.logoutButton.visibility = View.VISIBLE
            binding.enterPasscodeText.setText(R.string.OLD_PASSCODE)
            var snackbarVal = resources.getString(R.string.OLD_PASSCODE)

        } else {
            if (mode.equals(getString(R.string.turn_on),true)) {
                keyboard.logoutButton.visibility = View.GONE
            } else {
                keyboard.logoutButton.visibility = View.VISIBLE
            }

            binding.enterPasscodeText.setText(R.string.enter_passcode)
            var snackbarVal = resources.getString(R.string.enter_passcode)

        }


        lifecycleScope.launch {
             // Launched on the fragment's lifecycle scope, so it is cancelled if the fragment is
             // destroyed first.
             userRepo.saveLanguage(getString(R.string.y))
        }
        // The holder is shared with SignOutClickListener; its element is assigned in the Default
        // dispatcher coroutine started just below.
        val logoutDescription = Ref.ObjectRef<String?>()

        CoroutineScope(Dispatchers.Default).launch {

            logoutDescription.element = getString(R.string.sign_out_description_upload_restore)
        }

        // This replaces the listener set earlier, so logout taps go to SignOutClickListener and
        // never reach onClick.
        keyboard.logoutButton.setOnClickListener(
            SignOutClickListener(
                this,
                logoutDescription
            )
        )
        return binding.root
    }

    /**
     * Unlocks the device orientation and saves the wrong passcode count.
     */
    override public fun onPause() {
        super.onPause()
        // Undoes the sensor-portrait lock applied in onResume.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Persists the in-memory count; onResume reads it back.
        passcodeViewModel.saveWrongPasscodeCount(wrongPasscodeCount)
    }

    override public fun onResume() {

        super.onResume()
        // Locks the screen to portrait, either way up, while it is shown. onPause releases the lock.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        (activity as AppCompatActivity?)?.supportActionBar?.hide()
        // The stored failure count replaces the in-memory one.
        viewLifecycleOwner.lifecycleScope.launch {
            // first takes one emitted value; the view lifecycle scope cancels the read if the view
            // is destroyed before a value arrives.
            wrongPasscodeCount = userRepo.getWrongPasscodeCount().first()
        }
    }

    /**
     * Shows the action bar that onResume hid.
     */
    override fun onStop() {
        (activity as AppCompatActivity?)?.supportActionBar?.show()


                    if ( mode.equals(getString(R.string.change_passcode_key),true))  {
                    } else if (mode.equals("",true)) {
                    }

        super.onStop()
    }

    /**
     * Supplies no view model to PasscodeFragmentBase.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onClick(v: View) {
        // Taps are ignored while isInputLocked is set, and ids other than the ten digits and
        // key_back do nothing.
        if (!isInputLocked) {
            when (v.id) {
                R.id.key0 -> appendDigit("0")
                R.id.key1 -> appendDigit("1")
                R.id.key2 -> appendDigit("2")
                R.id.key3 -> appendDigit("3")
                R.id.key4 -> appendDigit("4")
                R.id.key5 -> appendDigit("5")
                R.id.key6 -> appendDigit("6")
                R.id.key7 -> appendDigit("7")
                R.id.key8 -> appendDigit("8")
                R.id.key9 -> appendDigit("9")
                R.id.key_back -> handleKey("onKeyBackButton")
            }
        }
    }
}
