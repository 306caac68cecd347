package securely

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks a camera app to take a picture into the given Uri; the result tells whether it was
 * saved there.
 */
class TakePictureContract : ActivityResultContracts.TakePicture()
