package app.jobs

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.CancellationSignal
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.content.ContentUris
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.font.FontWeight
import android.content.Intent
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.R
import com.dranevio.messenger.network.TestAccounts
import device.CameraStandIn
import device.MicrophoneStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.RunningApp
import testing.StandIn
import standin.Messenger
import java.io.File
import java.time.Duration

/** From the app's start: photos, voice and round video notes, the photo viewer, rich text and links. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MicrophoneStandIn::class])
class MediaJobsTest {
    /**
     * The rule is empty because RunningApp launches the activity; the rule only finds nodes and
     * waits.
     */
    @get:Rule val composeRule = createEmptyComposeRule()

    /** The device's gallery: MediaStore's "media" authority listing one item, a PNG photo or an MP4 video (its bytes: registerInputStreamSupplier). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor =
            MatrixCursor(projection).apply {
                // Only the first page (offset 0 or no offset given) gets the row. Later pages are
                // empty, so a paging gallery stops after one item.
                if ((queryArgs?.getInt(android.content.ContentResolver.QUERY_ARG_OFFSET) ?: 0) == 0) addRow(projection!!.map { column ->
                    when (column) {
                        // Id 1 matches the URI whose stream galleryHolds registers. Columns not
                        // listed here come back null.
                        FileColumns._ID -> 1L; FileColumns.MEDIA_TYPE -> if (type == "video/mp4") FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE
                        // DATE_ADDED is in seconds, so the milliseconds are divided by 1000.
                        FileColumns.DATE_ADDED -> System.currentTimeMillis() / 1000; FileColumns.SIZE -> photo.length()
                        FileColumns.BUCKET_ID -> 7L; FileColumns.BUCKET_DISPLAY_NAME -> "Camera"; else -> null
                    }
                }.toTypedArray())
            }
        // The MIME type is the one galleryHolds set, so one provider serves both the photo tests
        // and the video test.
        override fun getType(uri: Uri) = type
        // Only the Bundle overload lists the item; this one returns null.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        // These are static so galleryHolds can set them before Robolectric creates the provider.
        // Each test sets them anew.
        companion object { lateinit var photo: File; var type = "image/png" }
    }

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /** Starts signed in with a direct chat whose peer said [before] things, then [greeting]; opens it from the chat list. */
    private fun openChat(greeting: String = "hello there", peer: Int? = null, before: (Messenger.ChatRow, Int) -> Unit = { _, _ -> }): RunningApp {
        // before runs ahead of the greeting, so the greeting is the chat's last message and the
        // row can be opened by that text.
        val app = RunningApp(composeRule).start { me ->
            val peerId = peer ?: TestAccounts.register("friend").id
            val chat = StandIn.messenger.directChat(me.id, peerId)
            before(chat, peerId)
            StandIn.messenger.postMessage(chat, peerId, greeting, null, null, null)
        }
        app.openChat(greeting)
        return app
    }

    /**
     * Every message the signed-in user sent, in any chat.
     */
    private fun sentBy(app: RunningApp) = StandIn.messenger.messages.values.filter { it.senderId == app.me.id }

    /**
     * Waits up to 30 s for a video send. Each turn runs the main looper (the recorder reports through its
     * executor, which waitUntil alone does not run) and moves Robolectric's clock on by the time slept: the
     * export's player waits on that clock, which stands still once the screen is idle, and Transformer's
     * watchdog would end the export after 10 s.
     */
    private fun awaitWhileExporting(condition: () -> Boolean) = composeRule.waitUntil(30_000) {
        // The 20 ms slept is matched by 20 ms of looper time, so the two clocks move together.
        Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition()
    }

    /** The composer row: the clickables level with the right-hand button, from left to right (emoji, attach, ...). */
    private fun composerButtons(): List<androidx.compose.ui.semantics.SemanticsNode> {
        val nodes = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // The send/record button is taken to be the clickable furthest right plus down.
        val right = nodes.maxBy { it.boundsInRoot.right + it.boundsInRoot.bottom }
        // A 40 px band around that button's centre line selects the composer row. Sorting left to
        // right puts emoji at [0] and attach at [1].
        return nodes.filter { kotlin.math.abs(it.boundsInRoot.center.y - right.boundsInRoot.center.y) < 40f }.sortedBy { it.boundsInRoot.left }
    }

    /** Holds the record button (right end of the composer; it has no click action) for [ms] wall-clock milliseconds; 0 is a tap. */
    private fun holdRecordButton(ms: Long, whileHeld: () -> Unit = {}): Long {
        val row = composerButtons()
        // The touch goes 30 dp in from the root's right edge, level with the row. For example, at
        // density 2 with a 1080 px root, x = 1020.
        val at = Offset(composeRule.onRoot().fetchSemanticsNode().size.width - 30f * context.resources.displayMetrics.density, row[0].boundsInRoot.center.y)
        if (ms == 0L) { composeRule.onRoot().performTouchInput { down(at); up() }; return 0 }
        composeRule.onRoot().performTouchInput { down(at) }
        val start = System.currentTimeMillis()
        var advanced = 0L  // both the app's clock and the wall clock (the device stand-ins') pass [ms], however loaded the machine
        // The loop ends only when both clocks have passed ms. For ms = 1_200 that takes at least
        // 24 steps of 50 ms, and more if wall time lags.
        while (System.currentTimeMillis() < start + ms || advanced < ms) { composeRule.mainClock.advanceTimeBy(50); advanced += 50; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Runs before the release, while recording is still under way.
        whileHeld()
        composeRule.onRoot().performTouchInput { up() }
        // Returns the wall-clock time held, which can exceed ms.
        return System.currentTimeMillis() - start
    }

    /** The attach button opens the gallery; the first item shown as [description] is picked and taken on to its preview. */
    private fun pickFromGallery(app: RunningApp, description: String, attach: androidx.compose.ui.semantics.SemanticsNode = composerButtons()[1]) {
        // The button is found by the semantics id captured from composerButtons.
        composeRule.onNode(SemanticsMatcher("attach button") { it.id == attach.id }).performClick()
        app.awaitDescription(description)
        // Several nodes can carry the description, and the first one is picked.
        composeRule.onAllNodesWithContentDescription(description)[0].performClick()
        app.click("Далее")
    }

    /** Attach -> gallery -> pick the photo -> preview -> send; the stand-in stores the photo and an image message. */
    @Test
    fun aPhotoFromTheGalleryIsSent() {
        // A 40x20 PNG. Width and height differ so that the quarter turn later shows in the
        // uploaded size.
        galleryHolds(File(context.cacheDir, "beach.png").apply { outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }, "image/png")
        var chat: Messenger.ChatRow? = null
        val app = openChat { c, _ -> chat = c }
        val attach = composerButtons()[1]
        pickFromGallery(app, "Фотография", attach)
        app.awaitText(context.getString(R.string.media_caption_hint))   // the empty caption field shows its hint
        app.clickDescription(context.getString(R.string.cd_send))
        composeRule.waitUntil(10_000) { sentBy(app).any { it.mediaUrl != null } }
        val sent = sentBy(app).single { it.mediaUrl != null }
        assertArrayEquals(Gallery.photo.readBytes(), StandIn.server.files.getValue(sent.mediaUrl!!.removePrefix("/uploads/")).second)
        assertEquals("image/png", StandIn.server.files.getValue(sent.mediaUrl!!.removePrefix("/uploads/")).first)
        app.awaitDescription(context.getString(R.string.chat_sent_photo))
        // Again through the editor: after a quarter turn under the unchanged wide frame, "apply" uploads the turned photo's middle square.
        pickFromGallery(app, "Фотография", attach)
        // Clicks the crop button again on each wait turn until the editor's apply button shows.
        composeRule.waitUntil(10_000) { app.clickDescription(context.getString(R.string.settings_photo_crop_button)); app.shows(context.getString(R.string.media_crop_apply)) }
        app.click("\u21bb 90\u00b0"); app.click(context.getString(R.string.media_crop_apply)); app.clickDescription(context.getString(R.string.cd_send))
        composeRule.waitUntil(10_000) { sentBy(app).count { it.mediaUrl != null } == 2 }
        val turned = StandIn.server.files.getValue(sentBy(app).single { it.mediaUrl != null && it.mediaUrl != sent.mediaUrl }.mediaUrl!!.removePrefix("/uploads/")).second
        // Turned, 40x20 becomes 20x40, and the square in its middle under the wide frame is 20x20.
        android.graphics.BitmapFactory.decodeByteArray(turned, 0, turned.size).let { assertEquals("20x20", "${it.width}x${it.height}") }
        // An upload that does not go through (the stand-in no longer counts me in the chat) keeps the upload overlay over the photo.
        chat!!.members.remove(app.me.id)
        pickFromGallery(app, "Фотография", attach)
        app.clickDescription(context.getString(R.string.cd_send))
        app.awaitDescription(context.getString(R.string.cancel))
        app.scenario.close()
    }

    /** A keyboard sticker: a WebP the keyboard commits into the composer goes out at once, without the preview. */
    @Test
    fun aKeyboardStickerIsSentAtOnce() {
        // 64 bytes counting 0 to 63. Only byte equality is checked, so no real image is needed.
        galleryHolds(File(context.cacheDir, "sticker.webp").apply { writeBytes(ByteArray(64) { it.toByte() }) }, "image/webp")
        val app = openChat()
        app.scenario.onActivity { activity ->
            fun find(v: android.view.View): app.ui.RichEditText? = v as? app.ui.RichEditText
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val info = android.view.inputmethod.EditorInfo()
            // Walks the view tree depth-first for the composer's RichEditText. The !! fails if it
            // is absent or returns no input connection.
            val connection = find(activity.window.decorView)!!.onCreateInputConnection(info)!!
            // Uses the same content URI that the gallery's stream is registered for, so the app
            // reads the sticker's bytes from the file.
            androidx.core.view.inputmethod.InputConnectionCompat.commitContent(connection, info, androidx.core.view.inputmethod.InputContentInfoCompat(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1), android.content.ClipDescription("sticker", arrayOf("image/webp")), null), 0, null)
        }
        composeRule.waitUntil(10_000) { sentBy(app).any { it.mediaUrl != null } }
        assertArrayEquals(Gallery.photo.readBytes(), StandIn.server.files.getValue(sentBy(app).single().mediaUrl!!.removePrefix("/uploads/")).second)
        app.scenario.close()
    }

    /** A video: picked, previewed at the preselected 720p, so re-encoded before the upload; the stand-in stores it as a video message. */
    @Test
    fun aVideoFromTheGalleryIsPreparedAndSent() {
        galleryHolds(File(context.cacheDir, "clip.mp4").apply { MicrophoneStandIn.writeAac(path, 1_000_000) }, "video/mp4")
        val app = openChat()
        pickFromGallery(app, "Видео")
        app.awaitText(context.getString(R.string.video_quality_720p_title))
        app.clickDescription(context.getString(R.string.cd_send))
        awaitWhileExporting { sentBy(app).any { it.mediaUrl != null } }
        val sent = sentBy(app).single()
        // The "_prepared.mp4" suffix shows the upload went through re-encoding.
        assertTrue(sent.mediaUrl!!, sent.mediaUrl!!.endsWith("_prepared.mp4"))
        app.scenario.close()
    }

    /** Hold the microphone button, release; the stand-in gets the voice file and a "voice" message; a tap on its bubble plays it. */
    @Test
    fun aHeldVoiceNoteIsSent() {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val app = openChat()
        val held = holdRecordButton(1_200)
        composeRule.waitUntil(10_000) { sentBy(app).any { it.messageType == "voice" } }
        val file = StandIn.server.files.getValue(sentBy(app).single().mediaUrl!!.removePrefix("/uploads/")).second
        // An MP4 file has "ftyp" at bytes 4 to 7, after the 4-byte box size.
        assertEquals("ftyp", String(file, 4, 4))
        // Within 400 ms of the wall-clock hold. For example, a 1_250 ms hold accepts 850 to 1_650
        // ms.
        assertEquals(held.toDouble(), device.SpeakerStandIn.mp4DurationMs(file)!!.toDouble(), 400.0)
        device.SpeakerStandIn.install()
        app.clickDescription(context.getString(R.string.voice_play))
        app.awaitDescription(context.getString(R.string.voice_pause))   // prepared from the stand-in's copy, playing
        app.scenario.close()
    }

    /** A tap switches the record button to round video; holding it films (camera stand-in); the stand-in gets the video, compressed to the round-video quality, as a round message; a tap on it plays it from the stand-in. */
    @Test
    @Config(shadows = [CameraStandIn.Provider::class, CameraStandIn.Pending::class, CameraStandIn.Take::class],
        instrumentedPackages = ["androidx.camera.lifecycle", "androidx.camera.video"])
    fun aHeldRoundVideoIsSent() {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Round videos are set to 480 px height, which the "_480p.mp4" suffix checks below.
        context.getSharedPreferences("round_video_prefs", 0).edit().putInt("quality_height", 480).commit()
        val peer = TestAccounts.connectedPeer()
        val app = openChat(peer = peer.id)
        // A tap (0 ms) switches the record button to round video.
        holdRecordButton(0)
        assertTrue(context.getSharedPreferences("media_mode_prefs", 0).getBoolean("is_video_mode", false))   // the mode is kept for later chats
        val attach = composerButtons()[1].id
        // While recording, the recording HUD stands where the emoji and attach buttons and the text field were.
        holdRecordButton(1_500) { assertTrue(composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes().none { it.id == attach }) }
        // A mediaAspect of -1.0 marks the round message.
        awaitWhileExporting { sentBy(app).any { it.mediaAspect == -1.0 } }
        // The connected peer must have received the recording_video activity.
        assertTrue(peer.got("chat_activity") { it.optString("activity") == "recording_video" })
        val sent = sentBy(app).single()
        assertTrue(sent.mediaUrl!!, sent.mediaUrl!!.endsWith("_480p.mp4"))   // compressed to the round-video quality
        val file = StandIn.server.files.getValue(sent.mediaUrl!!.removePrefix("/uploads/")).second
        // As long as the camera filmed: from its start (after binding) to the release.
        assertTrue(device.SpeakerStandIn.mp4DurationMs(file)!! in 300..1_600)
        app.clickDescription(context.getString(R.string.cd_play_video))
        composeRule.waitUntil(10_000) { StandIn.server.requests.any { it.startsWith("GET") && it.endsWith(sent.mediaUrl!!.removePrefix("/")) } }
        app.scenario.close()
    }

    /** A tap on the peer's album photo opens the zoomable viewer, which loads the photo from the stand-in and shows the album's thumbnails. */
    @Test
    fun aPhotoFromThePeerOpensInTheViewer() {
        // A unique name, so no earlier test's file or request can match.
        val name = "sea-${System.nanoTime()}.png"
        val app = openChat { chat, peer ->
            StandIn.server.files[name] = "image/png" to Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).let { b -> java.io.ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() }
            // Two media URLs make an album, which gives the viewer its thumbnail strip.
            StandIn.messenger.postMessage(chat, peer, "at the sea", "/uploads/$name", null, null, messageType = "image", mediaUrls = listOf("/uploads/$name", "/uploads/$name"))
        }
        app.clickDescription(context.getString(R.string.chat_sent_photo))
        // Once the viewer is open, the caption shows twice: in the bubble and in the viewer.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("at the sea").fetchSemanticsNodes().size == 2 }
        composeRule.waitUntil(10_000) { StandIn.server.requests.any { it.startsWith("GET") && it.endsWith("uploads/$name") } }
        // An album's viewer has its strip of thumbnails, the shown one at 60 dp.
        val thumb = 60 * context.resources.displayMetrics.density
        // At density 2 the thumbnail is 120 px, with a tolerance of 1 px.
        assertTrue(composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes().any { kotlin.math.abs(it.boundsInRoot.width - thumb) < 1f })
        app.scenario.close()
    }

    /** "save" in a photo message's menu hands the stand-in's file to the download manager. */
    @Test
    fun aPhotoIsSavedFromItsMenu() {
        // Only the download request's URL is checked, so no file is stored under this name.
        val app = openChat { chat, peer -> StandIn.messenger.postMessage(chat, peer, "keep this one", "/uploads/kept.png", null, null, messageType = "image") }
        app.longClick("keep this one")
        app.click(context.getString(R.string.chat_save), substring = false)
        val downloads = shadowOf(context.getSystemService(android.app.DownloadManager::class.java))
        composeRule.waitUntil(10_000) { downloads.requestCount == 1 }
        // The first download id assigned may be 0 or 1, so both are tried.
        val saved = (0L..1L).firstNotNullOf { downloads.getRequest(it) }
        // baseUrl is joined with the media URL's path minus its leading slash.
        assertEquals(StandIn.server.baseUrl + "uploads/kept.png", shadowOf(saved).uri.toString())
        app.scenario.close()
    }

    /** **bold** renders bold, and a tap on the link card opens the URL in a browser. */
    @Test
    fun richTextIsFormattedAndTheLinkCardOpensTheUrl() {
        val app = openChat { chat, peer -> StandIn.messenger.postMessage(chat, peer, "read **docs** at https://example.org/guide", null, null, null) }
        app.awaitText("**docs**")
        // The unmerged tree is used so that the Text node's AnnotatedString, with its span styles,
        // is read.
        val shown = composeRule.onAllNodesWithText("**docs**", substring = true, useUnmergedTree = true).fetchSemanticsNodes().first()
            .config[SemanticsProperties.Text].first { "docs" in it.text }
        // The bold span must cover exactly "docs".
        assertTrue(shown.spanStyles.any { it.item.fontWeight == FontWeight.Bold && shown.text.substring(it.start, it.end) == "docs" })
        app.click("example.org", substring = false)
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org/guide", opened.action to opened.dataString)
        // The stored message keeps its markers and URL unchanged; only the display is formatted.
        assertTrue(StandIn.messenger.messages.values.any { it.content == "read **docs** at https://example.org/guide" })
        app.scenario.close()
    }
}

/** The device's gallery (MediaJobsTest.Gallery) holds [file] as its one item of [type], and the app may read it. */
internal fun galleryHolds(file: File, type: String) {
    val context = ApplicationProvider.getApplicationContext<Application>()
    MediaJobsTest.Gallery.photo = file; MediaJobsTest.Gallery.type = type
    // Registered under "media", the authority MediaStore's content URIs use.
    Robolectric.setupContentProvider(MediaJobsTest.Gallery::class.java, "media")
    // Each open of item 1 reads the current file anew.
    shadowOf(context.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1)) { MediaJobsTest.Gallery.photo.inputStream() }
    // Both read permissions are granted so that the app may read the gallery's photos and videos.
    shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
}
