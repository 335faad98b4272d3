/*
 * Runs a photo editing screen. It loads an image into a PhotoEditorView, builds a PhotoEditor over
 * it, and sends tool picks, filter picks, dialog results and editor callbacks back into that
 * editor. The editor's add and remove callbacks drive the undo, redo and save buttons through two
 * counters, addedViewCount and brushStrokeCount. onCreateView has to run first, because it binds
 * the views, creates the dialogs and sets photoUri, photoEditor and imageSaver, which the save
 * path later dereferences. Saving asks ImageSaver for a target path and then writes the edited
 * image to that path through a chain of callbacks.
 */
package com.evlanix.photos.android.photo.edit

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import app.base.ui.AuthenticatedFragment
import app.editor.BackPressCallback
import app.editor.ColorPickerDialog
import app.editor.EditImageFragmentArgs
import app.editor.EmojiStickerDialog
import app.editor.PropertiesBottomSheet
import app.editor.StickerDialog
import app.editor.ShapesDialog
import app.editor2.EditTool
import app.editor2.ToolAdapter
import app.extensions.ViewUtils
import app.extensions.showSnackbar
import app.ui.list.FilterAdapter
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.File
import java.io.IOException
import app.editor.ImageSaver
import app.editor.SaveTask

/**
 * The fragment is the listener for every dialog, adapter and editor callback it uses, so all of
 * their results come back to methods in this class.
 */
class EditImageFragment : AuthenticatedFragment(), OnPhotoEditorListener, View.OnClickListener,
    PropertiesBottomSheet.PropertiesListener, ShapesDialog.ShapeListener,
    EmojiStickerDialog.EmojiSelectListener, StickerDialog.ShapeSelectListener,
    ToolAdapter.ToolListener, FilterAdapter.FilterListener {
    companion object {
        /**
         * Starting value for both view counters below.
         */
        const val INITIAL_VALUE = 0
    }

    /**
     * Spinner shown while a save is running, kept here so the save callbacks can dismiss it later.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Built in onCreateView and stays null if the PhotoEditorView was not found; most handlers
     * below reach it through safe calls and then do nothing.
     */
    var photoEditor: PhotoEditor? = null
    private var photoEditorView: PhotoEditorView? = null

    private var textOptions: PropertiesBottomSheet? = null
    private var shapeOptions: ShapesDialog? = null
    /**
     * A new ShapeBuilder is created each time the SHAPE tool is picked. The size, colour, opacity
     * and shape-type handlers change it and push it back to the editor, and do nothing before
     * SHAPE has been picked once.
     */
    private var shapeBuilder: ShapeBuilder? = null
    private var stickerOptions: EmojiStickerDialog? = null
    private var brushOptions: StickerDialog? = null
    var currentToolLabel: TextView? = null

    private var toolsRecyclerView: RecyclerView? = null
    private var filterRecyclerView: RecyclerView? = null
    /**
     * Created with the fragment rather than in onCreateView, so saveImage and the add and remove
     * callbacks can toggle its edit state without a null check.
     */
    private val toolAdapter = ToolAdapter(this)
    private var rootLayout: ConstraintLayout? = null
    /**
     * Holds the last value passed to setFilterVisible.
     */
    var filterShown = false

    /**
     * Content URI of the image being edited. It is set in onCreateView from the navigation
     * argument and replaced with the result URI after a successful save; saveImage requires it to
     * be non-null.
     */
    private var photoUri: Uri? = null
    private var undoButton: ImageView? = null
    private var redoButton: ImageView? = null
    var saveButton: TextView? = null
    private var fragmentView: View? = null
    private var savedUri: Uri? = null
    private var imageSaver: ImageSaver? = null

    // Highest number of added views reported by the editor, and the current number of brush drawings
    private var addedViewCount = INITIAL_VALUE
    private var brushStrokeCount = INITIAL_VALUE

    // Set once a shape type other than NONE has been chosen; cleared after saving
    var hasEdits = false

    /**
     * Supplies the uri string that onCreateView parses; the parsed URI must have a path.
     */
    private val navArgs : EditImageFragmentArgs by navArgs()
    /**
     * Reused by every setFilterVisible call, which clones the current layout into it first.
     */
    private val constraintSet = ConstraintSet()

    /**
     * Adds the chosen emoji string to the canvas; the editor then reports the new view through
     * onAddViewListener.
     */
    override fun onEmojiSelected(string: String) {
        photoEditor?.addEmoji(string)
        currentToolLabel?.setText(R.string.label_emoji)
    }

    /**
     * Receives a photo filter picked from the filter list. Any filter other than NONE marks the
     * image as edited and enables save. The filter is handed to the editor in every case, so
     * picking NONE applies NONE but leaves hasEdits set.
     */
    override fun onShapeTypeChanged(shapeType: PhotoFilter) {
        if (shapeType != PhotoFilter.NONE) {
            hasEdits = true
            saveButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            saveButton?.isEnabled = true
            saveButton?.setOnClickListener(this)
        }
        photoEditor?.setFilterEffect(shapeType)
    }

    /**
     * Saves the edited image under a new name. It fails fast with a NullPointerException if no
     * image URI was set.
     */
    fun saveImage() {
        // create filename from current uri
        val uri = photoUri!!
        // The name is the clock value in milliseconds, a dot and an extension. For a content URI
        // the extension comes from the resolver's MIME type, so image/jpeg at clock 1234 gives
        // 1234.jpg; otherwise the extension is read from the file path, so /x/pic.png gives png.
        val fileName: String = System.currentTimeMillis().toString() + "." + if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mime = MimeTypeMap.getSingleton()
            mime.getExtensionFromMimeType(requireActivity().contentResolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(uri.path?.let { File(it) }).toString())
        }

        val weHavePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        // Local helper that puts the toolbar back in its no-edits state: edit tools off, undo and
        // redo greyed out, save disabled, label blank and hasEdits cleared.
        fun resetEditState() {
            toolAdapter.setEditsEnabled(false)
            redoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_disable_redo))
            undoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_disable_undo))
            saveButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.all_otherblack_color))
            saveButton?.isEnabled = false
            currentToolLabel?.setText("")
            hasEdits = false
        }

        try {
            if (!weHavePermission) {
                // saving goes on without the permission
            }
            showProgressDialog("Saving...")
            // ImageSaver first reports a file path and a result URI. The edited image is written
            // to that path only when this step succeeds, and the progress dialog is dismissed on
            // each of the three branches that can end the save.
            imageSaver?.save(fileName, object : ImageSaver.SaveCallback {
            override fun onSaveResult(success: Boolean, filePath: String?, error: String?, resultUri: Uri?) {
                if (success && filePath != null) {
                    // Asks the editor to remove the added views once the image is written and to
                    // keep transparent pixels.
                    val saveSettings = SaveSettings.Builder()
                        .setClearViewsEnabled(true)
                        .setTransparencyEnabled(true)
                        .build()
                    val file = File(filePath)
                    // Makes sure the target file exists before the editor writes into it.
                    if (!file.exists()) file.createNewFile()
                    imageSaver?.saveWithEdits(
                        filePath,
                        saveSettings,
                        photoEditorView!!,
                        photoEditor!!,
                        requireContext(),
                        object : PhotoEditor.OnSaveListener {
                            override fun onFailure(exception: Exception) {
                                dismissProgressDialog(this@EditImageFragment)
                                this@EditImageFragment.showSnackbar(getString(R.string.save_failed))
                            }

                            override fun onSuccess(imagePath: String) {
                                // The displayed source switches to the saved result, so a later
                                // save takes its extension from that URI.
                                photoUri = resultUri
                                savedUri = photoUri
                                photoEditorView?.source?.setImageURI(savedUri)

                                imageSaver?.let {
                                    // Queues a SaveTask on the saver's executor once the write
                                    // finishes; the executor must be non-null here, or this line
                                    // throws.
                                    it.executor!!.submit(SaveTask(it, requireActivity().contentResolver, 0))
                                }
                                dismissProgressDialog(this@EditImageFragment)
                                this@EditImageFragment.showSnackbar(getString(R.string.image_save))

                            }
                        })
                } else {
                    // ImageSaver could not provide a path. Only its error text, when there is one,
                    // is shown to the user.
                    dismissProgressDialog(this@EditImageFragment)
                    error?.let { this@EditImageFragment.showSnackbar(it) }
                }
            }
            })
        } catch (e: Exception) {
            // Handles failures while showing the dialog or starting the save. The file-name step
            // above sits outside the try block, so its failures are not caught here.
            e.printStackTrace()
            dismissProgressDialog(this)
        } finally {
            // Always reset the top toolbar icons/states regardless of success or failure
            resetEditState()
        }
    }

    private fun showProgressDialog(message: String) {
        // Non-cancellable spinner. Each call replaces the stored reference.
        progressDialog = ProgressDialog(requireContext()).apply {
            setMessage("Saving...")
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            show()
        }
    }

    /**
     * Takes the fragment as a parameter so the anonymous callbacks can pass
     * this@EditImageFragment; the reference is kept after dismissing.
     */
    private fun dismissProgressDialog(fragment: EditImageFragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog!!.dismiss()
        }
    }

    /**
     * Slides the filter list in or out by rewiring its horizontal constraints and animating the
     * change. When shown, start and end are both pinned to the parent, so the list spans the
     * screen. When hidden, its start is pinned to the parent's end and its end is cleared, so it
     * sits just past the right edge. The filter RecyclerView must already be bound, or this
     * throws.
     */
    fun setFilterVisible(visible: Boolean) {
        filterShown = visible
        // Cloning first keeps every other constraint in the layout unchanged, so only the filter
        // list moves.
        constraintSet.clone(rootLayout)
        val filterId = filterRecyclerView?.id ?: throw IllegalArgumentException("RV Filter ID Expected")

        if (visible) {
            constraintSet.clear(filterId, ConstraintSet.START)
            constraintSet.connect(filterId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(filterId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        } else {
            constraintSet.connect(filterId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.clear(filterId, ConstraintSet.END)
        }

        // A 350 ms move with tension 1.0, so the list pulls back slightly before it moves and
        // overshoots a little at the end.
        val changeBounds = ChangeBounds().apply {
            duration = 350
            interpolator = AnticipateOvershootInterpolator(1.0f)
        }
        // The transition must begin before applyTo, otherwise the new constraints would be applied
        // without animation.
        rootLayout?.let { TransitionManager.beginDelayedTransition(it, changeBounds) }
        constraintSet.applyTo(rootLayout)
    }

    private fun showBottomSheet(dialogFragment: BottomSheetDialogFragment?) {
        // Skips null sheets and sheets already added, so a second tap does not show the same sheet
        // twice.
        if (dialogFragment != null && !dialogFragment.isAdded) {
            activity?.supportFragmentManager?.let {
                dialogFragment.show(it, dialogFragment.tag)
            }
        }
    }

    override fun onStopViewChangeListener(viewType: ViewType) {
        // Puts the whole editor view back on top once a drag or resize of an added view ends.
        photoEditorView?.bringToFront()
        Log.d("EditImageFragment","onStopViewChangeListener() called with: viewType = [$viewType]")
    }

    /**
     * Example: adding three views raises addedViewCount to 3 and greys out redo. Undoing once
     * reports 2 through onRemoveViewListener. Adding a view again reports 3, which equals the
     * maximum, so redo is greyed out again.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        if (addedViewCount < numberOfAddedViews){
            addedViewCount = numberOfAddedViews
        }
        // The undo click listener is attached only once a view has been added. The redo listener
        // is attached only on the first removal. Once a view is added, undo shows its enabled face.
        undoButton?.setOnClickListener(this)
        undoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_undo))
        // Save is enabled here but never disabled in this method; onRemoveViewListener does that.
        if (numberOfAddedViews > 0) {
            saveButton?.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
            saveButton?.isEnabled = true
            saveButton?.setOnClickListener(this)
        }
        if (addedViewCount == numberOfAddedViews) {
            redoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_disable_redo))
        }
        // Only brush drawings are counted, so onRemoveViewListener can tell when the last stroke
        // is gone.
        if (viewType == ViewType.BRUSH_DRAWING) {
            brushStrokeCount += 1
            toolAdapter.setEditsEnabled(true)
        }
        Log.d("EditImageFragment","onAddViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]")
    }

    /**
     * Applies the new size to the current shape; this does nothing until the SHAPE tool has
     * created a builder.
     */
    override fun onSizeChanged(size: Int) {
        photoEditor?.let {
            shapeBuilder?.withShapeSize(size.toFloat())
            shapeBuilder?.let { builder -> it.setShape(builder) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_edit_image, container, false)
        val setupWindow = requireActivity().window
        ViewUtils.configureSystemBars(setupWindow, fragmentView!!)

        photoEditorView = fragmentView?.findViewById(R.id.photoEditorView)
        currentToolLabel = fragmentView?.findViewById(R.id.txtCurrentTool)
        toolsRecyclerView = fragmentView?.findViewById(R.id.rvConstraintTools)
        filterRecyclerView = fragmentView?.findViewById(R.id.rvFilterView)
        rootLayout = fragmentView?.findViewById(R.id.rootView)

        val close : ImageView? = fragmentView?.findViewById(R.id.textClose)
        close?.setOnClickListener(this)
        undoButton = fragmentView?.findViewById(R.id.imgUndo)
        redoButton = fragmentView?.findViewById(R.id.imgRedo)
        saveButton = fragmentView?.findViewById(R.id.textSave)


        // The argument's path is wrapped as a File and exposed through FileProvider. The authority
        // string must match a provider declared in the app manifest, or getUriForFile throws
        // IllegalArgumentException.
        val arg = navArgs.uri
        val parsedUri = Uri.parse(arg)
        val path = parsedUri.path ?: throw IllegalArgumentException("URI Path Expected")
        var file = File(path)
        val contentUri = FileProvider.getUriForFile(
            requireContext(),
            "com.evlanix.photos.android.provider",
            file
        )

        photoUri = contentUri
        val source : ImageView? = photoEditorView?.source

        // An edit action from the launching intent loads its data as a bitmap. A read failure is
        // only logged, and the source image is left as it was.
        val action = activity?.intent?.action
        if (action == "action_nextgen_edit" || action == Intent.ACTION_EDIT) {
            try {
                val data = activity?.intent?.data
                val bitmap =
                    MediaStore.Images.Media.getBitmap(activity?.contentResolver, data)
                source?.setImageBitmap(bitmap)

            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (activity?.intent?.type?.startsWith("image/") == true) {
                val newUri = activity?.intent?.data
            if (newUri != null) {
                source?.setImageURI(newUri)
            }
        }

        // New dialog instances are made on each view creation, and each is given this fragment as
        // its listener.
        textOptions = PropertiesBottomSheet()
        stickerOptions = EmojiStickerDialog()
        brushOptions = StickerDialog()
        shapeOptions = ShapesDialog()

        brushOptions?.listener = this
        stickerOptions?.listener = this
        textOptions?.listener = this
        shapeOptions?.listener = this

        val filterAdapter = FilterAdapter(this)
        toolsRecyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        toolsRecyclerView?.adapter = toolAdapter
        filterRecyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        filterRecyclerView?.adapter = filterAdapter

        // Defaults to true when the intent has no such extra. The !! below throws if there is no
        // activity.
        val pinchScalable : Boolean? = activity?.intent?.getBooleanExtra("PINCH_TEXT_SCALABLE",true)

        // The editor is only built when the PhotoEditorView exists; otherwise photoEditor stays
        // null.
        photoEditorView?.let { PhotoEditor.Builder(requireActivity(), it)
            .setPinchTextScalable(pinchScalable!!)
            .build() }.also {
            photoEditor = it
        }
        photoEditor?.setOnPhotoEditorListener(this)
        photoEditorView?.source?.setImageURI(photoUri)

        // The editor starts with no filter applied.
        photoEditor?.setFilterEffect(PhotoFilter.NONE)

        // The cast requires the host activity to be an AppCompatActivity, or it throws
        // ClassCastException.
        imageSaver = ImageSaver(requireActivity() as AppCompatActivity)
        return fragmentView
    }


    /**
     * Applies the new colour to the current shape; this does nothing until SHAPE has been picked.
     */
    override fun onColorSelected(selectedColor: Int) {
        photoEditor?.let {
            shapeBuilder?.withShapeColor(selectedColor)
            shapeBuilder?.let { builder -> it.setShape(builder) }
        }
    }

    /**
     * Applies the new opacity to the current shape in the same way as size and colour.
     */
    override fun onOpacityChanged(opacity: Int) {
        photoEditor?.let {
            shapeBuilder?.withShapeOpacity(opacity)
            shapeBuilder?.let { builder -> it.setShape(builder) }
        }
    }

    /**
     * Switches the editor to the picked tool. Tools with no branch here, caught by the else
     * branch, are ignored.
     */
    override fun onToolChanged(toolType: EditTool) {
        when (toolType) {
            // A fresh builder is made on every SHAPE pick, so earlier size, colour and type
            // choices are dropped.
            EditTool.SHAPE -> {
                shapeBuilder = ShapeBuilder()
                photoEditor?.setBrushDrawingMode(true)
                photoEditor?.setShape(shapeBuilder!!)
                currentToolLabel?.setText(R.string.label_shape)
                showBottomSheet(shapeOptions)
            }
            EditTool.TEXT -> {
                // Undo, redo and the tool list are hidden while the text colour picker is open;
                // both listener methods below show them again.
                undoButton?.visibility = View.INVISIBLE
                redoButton?.visibility = View.INVISIBLE
                toolsRecyclerView?.visibility = View.GONE
                val textEditorDialogFragment = ColorPickerDialog.create(activity as AppCompatActivity)
                textEditorDialogFragment.colorListener = object : ColorPickerDialog.ColorListener {
                    override fun onColorPicked(text: String, color: Int) {
                        val styleBuilder = TextStyleBuilder()
                        styleBuilder.withTextColor(color)
                        photoEditor?.addText(text, styleBuilder)
                        currentToolLabel?.setText(R.string.label_text)
                        undoButton?.visibility = View.VISIBLE
                        redoButton?.visibility = View.VISIBLE
                        toolsRecyclerView?.visibility = View.VISIBLE
                    }

                    override fun onDismiss() {
                        undoButton?.visibility = View.VISIBLE
                        redoButton?.visibility = View.VISIBLE
                        toolsRecyclerView?.visibility = View.VISIBLE
                    }
                }
            }
            EditTool.ERASER -> {
                // Puts the brush into eraser mode; the label text comes from resources.
                photoEditor?.brushEraser()
                currentToolLabel?.setText(resources.getText(R.string.label_eraser_mode))
            }
            EditTool.FILTER ->{
                currentToolLabel?.setText(R.string.label_filter)
                // Slides the filter list into view.
                setFilterVisible(true)
            }
            EditTool.EMOJI -> showBottomSheet(stickerOptions)
            EditTool.STICKER -> showBottomSheet(brushOptions)
            else -> {}
        }
    }

    /**
     * Opens the colour picker pre-filled with the tapped text and its colour, and restyles that
     * same view when the user confirms.
     */
    override fun onEditTextChangeListener(view: View, text: String, colorCode: Int) {
        ColorPickerDialog.createForEdit(activity as AppCompatActivity, text, colorCode).colorListener =
            object : ColorPickerDialog.ColorListener {
                override fun onColorPicked(text: String, color: Int) {
                    val styleBuilder = TextStyleBuilder()
                    styleBuilder.withTextColor(color)
                    photoEditor?.editText(view, text, styleBuilder)
                    currentToolLabel?.setText(R.string.label_text)
                }

                override fun onDismiss() {}
            }
    }

    /**
     * Undo and redo only reach this method after the add and remove callbacks have attached their
     * listeners. The same applies to save once an edit has enabled it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgRedo -> photoEditor?.redo()
            R.id.imgUndo -> photoEditor?.undo()
            // The close button runs the same handling as the back-press callback.
            R.id.textClose -> BackPressCallback(this).handleOnBackPressed()
            R.id.textSave -> saveImage()
        }
    }

    /**
     * Sets the shape type on the current builder and pushes it to the editor.
     */
    override fun onShapeSelected(shapeType: ShapeType) {
        photoEditor?.let {
            shapeBuilder?.withShapeType(shapeType)
            shapeBuilder?.let { builder -> it.setShape(builder) }
        }
    }

    override fun onDismissRequested() {
        // Turns brush drawing back on when a sheet asks to be dismissed.
        photoEditor?.setBrushDrawingMode(true)
    }

    override fun addSticker(stickerBitmap: Bitmap) {
        // Adds the sticker bitmap as an image view on the canvas.
        photoEditor?.addImage(stickerBitmap)
        currentToolLabel?.setText(R.string.label_sticker)
    }

    /**
     * Example: after two brush strokes, undoing both reports 1 and then 0. At 0 undo is greyed
     * out, and save is disabled unless a filter set hasEdits.
     */
    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        // This mirrors the add callback for removals. Each removal shows redo enabled, and undo
        // disabled once no view is left.
        redoButton?.setOnClickListener(this)
        redoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_redo))
        if (numberOfAddedViews == 0){
            undoButton?.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_disable_undo))
            if (!hasEdits) {
                saveButton?.setTextColor(ContextCompat.getColor(requireContext(),R.color.all_otherblack_color))
                saveButton?.isEnabled = false
            }
        }
        if (viewType == ViewType.BRUSH_DRAWING) {
            // Pre-decrement: the check sees the count after this removal, so the tools are
            // switched off exactly when the last brush stroke goes.
            if (--brushStrokeCount == 0) {
                toolAdapter.setEditsEnabled(false)
                currentToolLabel?.text = ""
            }
        }
        Log.d("EditImageFragment","onRemoveViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]")
    }

    override fun onTouchSourceImage(event: MotionEvent) {
        // Only logs touches on the source image.
        Log.d("EditImageFragment","onTouchView() called with: event = [$event]")
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        // Only logs the start of a view change.
        Log.d("EditImageFragment","onStartViewChangeListener() called with: viewType = [$viewType]")
    }

    /**
     * Returns no view model; this screen keeps all of its state in the fields above.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

}
