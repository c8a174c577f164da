/*
 * Builds a registration form inside a width-aware box: an avatar picker beside a heading, three
 * labelled cards for the name and username, the password and the email, an error line, a submit
 * button, a privacy notice with a tappable link and a closing row with a second tappable text. All
 * input lives in MutableState holders supplied by the caller. The form reads them to choose what
 * to show and to compute the button's validity flag, and hands them on to the field-content and
 * submit classes. Layout nodes are opened and closed in strict nesting order, so each
 * startReusableNode is matched by one endNode before the method returns. Callbacks and the
 * annotated privacy text sit in remembered slots and are rebuilt only when their keys change.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsKt
import androidx.compose.foundation.layout.WindowInsets_androidKt
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AuthCard
import coil.compose.SingletonAsyncImageKt
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.UsernameAvailabilityState
import components.PrimaryButton
import components.SectionLabel
import kotlin.jvm.internal.Lambda

/**
 * Serves as the content lambda of a BoxWithConstraints: it receives the scope, the composer and
 * the changed-bits int, and reads the box's maxWidth to size the layout. The Long colour fields
 * are passed directly to Text and Icon colour parameters in some places and turned into Color via
 * toULong in others, so each must hold a packed Compose colour. The avatar uri, error message,
 * auth state, username, password and availability values are read during composition, so a write
 * to any of them recomposes this content.
 */
class RegisterFormContent(
    val appContext: Context,
    val usernameAvailability: State<UsernameAvailabilityState>,
    val authViewModel: AuthViewModel,
    val primaryColor: Long,
    val secondaryTextColor: Long,
    val pendingAvatarState: MutableState<Any?>,
    val avatarUriState: MutableState<Uri?>,
    val hintColor: Long,
    val displayNameState: MutableState<String>,
    val usernameState: MutableState<String>,
    val passwordState: MutableState<String>,
    val confirmPasswordState: MutableState<String>,
    val emailState: MutableState<String>,
    val errorMessageState: MutableState<String?>,
    val authStateFlow: State<AuthState>,
    val onPrivacyClick: () -> Unit
) : Lambda<Unit>(3), (BoxWithConstraintsScope, Composer, Int) -> Unit {
    /**
     * Lays out the whole form in one pass; only the skip path emits nothing, and there the
     * composer keeps the previous output.
     */
    public override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // The bits covered by 6 describe the scope argument. If the caller left them at zero, the
        // composer is asked whether scope changed, and 4 (changed) or 2 (same) is merged in. For
        // example, changed = 0 with an unchanged scope becomes 2, and 2 and 0x13 is 2, not 0x12,
        // so the group is composed in full.
        val changed = if (changed and 6 == 0) {
            changed or (if (composer.changed(scope)) 4 else 2)
        } else {
            changed
        }
        // Nothing changed and the composer may skip this group
        if (changed and 0x13 == 0x12 && composer.skipping) {
            // Reached only when the masked bits equal 0x12 exactly. For example, 0x12 passes,
            // while 0x02 (bit 0x10 clear) or 0x14 (scope changed) fall through to full
            // composition.
            composer.skipToGroupEnd()
        } else {
            val scope = scope as BoxWithConstraintsScope
            // Below a maxWidth of 360dp the layout uses compact values. At 340 the side padding is
            // 20 and the avatar circle is 64; at 400 they are 24 and 72.
            val isCompactWidth = scope.maxWidth.value < 360f
            val screenPaddingH = if (isCompactWidth) 20f else 24f
            val columnWidth = if (isCompactWidth) 64f else 72f
            // Bottom inset of the navigation bar in dp. It is added to the form's bottom padding
            // further down so the last controls can scroll above the bar.
            val navBarBottomPadding = WindowInsetsKt.asPaddingValues(
                WindowInsets_androidKt.getNavigationBars(
                    WindowInsets.Companion,
                    composer,
                    6
                ), composer, 0
            ).calculateBottomPadding().value
            // Remembered, so the scroll position survives recomposition; it starts at 0.
            val scrollState = ScrollKt.rememberScrollState(0, composer, 0, 1)
            // The form is capped at 520dp wide and centred at the top of the box. It then fills
            // the available width up to that cap and the full height.
            val formMaxWidth = BoxScopeInstance.align(Modifier.Companion.widthIn(max = 520.dp), Alignment.TopCenter).fillMaxWidth(1.0f).then(
                Modifier.fillMaxHeight()
            )
            // verticalScroll is applied before the paddings, so the paddings sit inside the
            // scrolled content and move with it instead of shrinking the viewport.
            val scrollableForm = formMaxWidth.verticalScroll(scrollState)
            val horizontalPaddingForm = scrollableForm.padding(horizontal = Dp(screenPaddingH))
            // The bottom padding is the nav bar height plus 36. With a 48dp bar, the last element
            // ends 84dp above the content bottom.
            val bottomPaddingForm = horizontalPaddingForm.padding(top = 16.dp, bottom = Dp(navBarBottomPadding + 36))
            val columnArrangement = Arrangement.Top
            val columnAlignment = Alignment.Start
            // Measure policy of the outer column: children are stacked from the top and aligned to
            // the start edge.
            val formMeasurePolicy = ColumnKt.columnMeasurePolicy(
                columnArrangement, columnAlignment, composer, 0
            )
            val compositionHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val compositionContext = composer.currentCompositionLocalMap
            val combinedModifier =
                ComposedModifierKt.materializeModifier(composer, bottomPaddingForm)
            val factory = ComposeUiNode.Constructor
            // Every layout node below follows the same order: start the node, create it on first
            // composition or reuse it otherwise, then set measure policy, composition locals, key
            // hash and modifier. Each one must be closed by a matching endNode().
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(composer, formMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.`set-impl`(composer, compositionContext, ComposeUiNode.SetResolvedCompositionLocals)
            val nodeFn = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when the value stored for this node
            // differs, so an unchanged node skips the update.
            if (composer.inserting || composer.rememberedValue() != compositionHash) {
                ComposeNodeHelper.setCompositeKeyHash(compositionHash, composer, compositionHash, nodeFn)
            }
            Updater.`set-impl`(composer, combinedModifier, ComposeUiNode.SetModifier)
            // Header row: the avatar on the left and the heading texts on the right. They are 16dp
            // apart and centred vertically, with 18dp below the row.
            val rowArrangement = Arrangement.spacedBy(16.dp)
            val rowAlignment = Alignment.CenterVertically
            val iconBottomPaddingModifier = Modifier.Companion.padding(bottom = 18.dp)
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                rowArrangement, rowAlignment,
                composer,
                54
            )
            val rowCompositionHash =
                ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val rowCompositionContext = composer.currentCompositionLocalMap
            val rowCombinedModifier =
                ComposedModifierKt.materializeModifier(composer, iconBottomPaddingModifier)
            val rowFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.`set-impl`(composer, rowCompositionContext, ComposeUiNode.SetResolvedCompositionLocals)
            val rowNodeFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != rowCompositionHash) {
                ComposeNodeHelper.setCompositeKeyHash(rowCompositionHash, composer, rowCompositionHash, rowNodeFn)
            }
            Updater.`set-impl`(composer, rowCombinedModifier, ComposeUiNode.SetModifier)
            // Avatar picker: tapping it opens the image selection
            val avatarSize = Modifier.Companion.size(Dp(columnWidth + 8f))
            // The click action is created only on first composition and reused from the slot table
            // afterwards; it is bound to pendingAvatarState and the value 20.
            composer.startReplaceGroup(1022349368)
            var onModifierTagClick = composer.rememberedValue()
            if (onModifierTagClick == Composer.Empty) {
                onModifierTagClick = ProfileStateClickAction(
                    state = pendingAvatarState, id = 20
                )
                composer.updateRememberedValue(onModifierTagClick)
            }
            composer.endReplaceGroup()
            // The sized modifier and the remembered action are combined here, and the result
            // becomes the modifier of the outer avatar box.
            val clickableAvatar = com.google.crypto.tink.shaded.protobuf.o0_2.D(
                avatarSize,
                onModifierTagClick as () -> Unit,
                null,
                null,
                0.0f,
                126
            )
            // Centres its child, so the circle sits in the middle of the larger box.
            val avatarAlignBox = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val avatarCompositeHash =
                ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val avatarCompositeContext = composer.currentCompositionLocalMap
            val avatarCombinedModifier = ComposedModifierKt.materializeModifier(
                composer, clickableAvatar
            )
            val avatarFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(avatarFactory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(composer, avatarAlignBox, ComposeUiNode.SetMeasurePolicy)
            Updater.`set-impl`(composer, avatarCompositeContext, ComposeUiNode.SetResolvedCompositionLocals)
            val avatarNodeFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != avatarCompositeHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    avatarCompositeHash, composer,
                    avatarCompositeHash, avatarNodeFn
                )
            }
            Updater.`set-impl`(composer, avatarCombinedModifier, ComposeUiNode.SetModifier)
            val circularAvatarModifier = Modifier.Companion.size(Dp(columnWidth))
            val avatarShape = circularAvatarModifier.clip(CircleShape)
            // The fill is the primary colour at 12% opacity. RectangleShape is enough here because
            // the clip to CircleShape just above already rounds what is drawn.
            val avatarBgColor = Color(primaryColor.toULong()).copy(alpha = 0.12f)
            val avatarShapeKey = RectangleShape
            val circularAvatarBox = avatarShape.background(avatarBgColor, avatarShapeKey)
            // Draws a 1.5dp ring on the circle's edge in the primary colour at 45% opacity.
            val iconBoundsBoxModifier = circularAvatarBox.border(1.5.dp, Color(primaryColor.toULong()).copy(alpha = 0.45f), CircleShape)
            val iconAlignmentBox = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val contentHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val contentCompositionContext = composer.currentCompositionLocalMap
            val circularBoxModifier = ComposedModifierKt.materializeModifier(
                composer, iconBoundsBoxModifier
            )
            val circularFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(circularFactory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(composer, iconAlignmentBox, ComposeUiNode.SetMeasurePolicy)
            Updater.`set-impl`(composer, contentCompositionContext, ComposeUiNode.SetResolvedCompositionLocals)
            val contentNodeFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != contentHash) {
                ComposeNodeHelper.setCompositeKeyHash(contentHash, composer, contentHash, contentNodeFn)
            }
            Updater.`set-impl`(composer, circularBoxModifier, ComposeUiNode.SetModifier)
            // Picked image if there is one, a placeholder icon otherwise
            if (avatarUriState.value != null) {
                // The two branches use different group keys, so the composer replaces the image
                // with the icon, or the reverse, when the uri switches between null and non-null.
                composer.startReplaceGroup(-1794327462)
                // Fills the circle and uses Crop, so a non-square picture covers it without
                // distortion; the parent's circle clip rounds the picture.
                SingletonAsyncImageKt.`AsyncImage-3HmZ8SU`(
                    avatarUriState.value,
                    null,
                    Modifier.fillMaxSize(),
                    null,
                    null,
                    null,
                    ContentScale.Crop,
                    0.0f,
                    null,
                    0,
                    composer,
                    1573296,
                    952
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1794327081)
                // A 28dp placeholder tinted with primaryColor, shown while no image uri is set.
                IconKt.`Icon-ww6aTOc`(
                    v5.a_2.o(), null,
                    Modifier.Companion.size(28.dp),
                    primaryColor,
                    composer,
                    432, 0
                )
                composer.endReplaceGroup()
            }
            // Closes the circle box; the badge that follows is a second child of the outer avatar
            // box.
            composer.endNode()
            // "+" badge in the bottom corner of the avatar
            val editIconModifier = BoxScopeInstance.align(Modifier.Companion.size(28.dp), Alignment.BottomEnd)
            // The badge border uses the theme background colour, so a 2dp ring separates the
            // filled badge from the circle beneath it. The clip after the border rounds the fill
            // added next.
            val themeColorScheme = MaterialTheme.INSTANCE
            val avatarEditBadgeModifier = editIconModifier.border(2.dp, themeColorScheme.getColorScheme(
                        composer, 0
                    ).background, CircleShape).clip(CircleShape)
            val editMaxWidth = avatarEditBadgeModifier.background(Color(primaryColor.toULong()), RectangleShape)
            // editMaxHeight, editMinWidth and editMinHeight hold the badge's centring measure
            // policy, its key hash and its composition locals.
            val editMaxHeight = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val editMinWidth = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val editMinHeight = composer.currentCompositionLocalMap
            val editAvatarModifier = ComposedModifierKt.materializeModifier(
                composer,
                editMaxWidth
            )
            val editAvatarWeight = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(editAvatarWeight)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(composer, editMaxHeight, ComposeUiNode.SetMeasurePolicy)
            Updater.`set-impl`(composer, editMinHeight, ComposeUiNode.SetResolvedCompositionLocals)
            val editAvatarFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != editMinWidth) {
                ComposeNodeHelper.setCompositeKeyHash(
                    editMinWidth, composer, editMinWidth,
                    editAvatarFn
                )
            }
            Updater.`set-impl`(composer, editAvatarModifier, ComposeUiNode.SetModifier)
            TextKt.`Text--4IGK_g`(
                "+",
                null,
                Color.White,
                17.sp,
                null,
                FontWeight.Bold,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                200070,
                0,
                131026
            )
            // The first endNode closes the badge and the second closes the outer avatar box, which
            // returns the nesting to the header row.
            composer.endNode()
            composer.endNode()
            // Weight 1 with fill makes the text column take all row width left after the avatar
            // box and the 16dp spacing, so the headings are measured within that remaining width.
            val editScrollToTopModifier = RowScopeInstance.weight(
                Modifier.Companion, 1f, true
            )
            // editSizeChangeModifier holds the column's measure policy, not a modifier.
            val editSizeChangeModifier = ColumnKt.columnMeasurePolicy(
                Arrangement.Top,
                Alignment.Start,
                composer, 0
            )
            val editMovableContentHash =
                ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val editMovableContentContext = composer.currentCompositionLocalMap
            val finalEditModifier = ComposedModifierKt.materializeModifier(
                composer, editScrollToTopModifier
            )
            val editFinalFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(editFinalFactory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(
                composer,
                editSizeChangeModifier, ComposeUiNode.SetMeasurePolicy
            )
            Updater.`set-impl`(
                composer,
                editMovableContentContext, ComposeUiNode.SetResolvedCompositionLocals
            )
            val editFinalFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != editMovableContentHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    editMovableContentHash, composer,
                    editMovableContentHash, editFinalFn
                )
            }
            Updater.`set-impl`(composer, finalEditModifier, ComposeUiNode.SetModifier)
            // A heading at 18sp semibold in hintColor, followed by a 14sp line in
            // secondaryTextColor; both strings come from resources.
            TextKt.`Text--4IGK_g`(
                StringResources_androidKt.stringResource(
                    2131886765, composer, 0
                ),
                null,
                hintColor,
                18.sp,
                null,
                FontWeight.SemiBold,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                199680,
                0,
                131026
            )
            TextKt.`Text--4IGK_g`(
                StringResources_androidKt.stringResource(
                    2131886766, composer, 0
                ),
                null,
                secondaryTextColor,
                14.sp,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3072,
                0,
                131058
            )
            // Closes the text column and then the header row; later children go straight into the
            // outer form column.
            composer.endNode()
            composer.endNode()
            // Each section repeats one pattern: a label, an AuthCard with its field content, then
            // a spacer.
            SectionLabel(
                StringResources_androidKt.stringResource(
                    2131886760, composer, 0
                ),
                null,
                composer, 0, 2
            )
            val usernameAvailabilityState = usernameAvailability
            // The card's body is a composable lambda under a fixed key that wraps
            // UsernameFieldContent with the display name, username and availability states. The
            // fields and this form's validity check therefore share the same holders.
            AuthCard(
                null,
                ComposableLambdaKt.composableLambda(
                    composer, 181010062,
                    UsernameFieldContent(
                        displayName = displayNameState,
                        username = usernameState,
                        usernameAvailability = usernameAvailabilityState
                    )
                ), composer,
                48, 1
            )
            SpacerKt.Spacer(
                Modifier.Companion.height(16.dp),
                composer,
                6
            )
            SectionLabel(
                StringResources_androidKt.stringResource(
                    2131886761, composer, 0
                ),
                null,
                composer, 0, 2
            )
            // The password card shares passwordState and confirmPasswordState with the length and
            // match checks in isFormValid.
            AuthCard(
                null,
                ComposableLambdaKt.composableLambda(
                    composer, -368466555,
                    PasswordFieldContent(
                        passwordState = passwordState,
                        confirmPasswordState = confirmPasswordState
                    )
                ), composer,
                48, 1
            )
            SpacerKt.Spacer(
                Modifier.Companion.height(16.dp),
                composer,
                6
            )
            SectionLabel(
                StringResources_androidKt.stringResource(
                    2131886759, composer, 0
                ),
                null,
                composer, 0, 2
            )
            // The email card also receives appContext along with its state.
            AuthCard(
                null,
                ComposableLambdaKt.composableLambda(
                    composer, -2084065146,
                    EmailFieldContent(emailState = emailState, context = appContext)
                ), composer,
                48, 1
            )
            // A larger 20dp gap comes before the error line and the submit button.
            SpacerKt.Spacer(
                Modifier.Companion.height(20.dp),
                composer,
                6
            )
            // contentColorValue is the auth state holder. Its value feeds the error text, the
            // loading flag and the validity check.
            val contentColorValue = authStateFlow
            // A local error message wins over the one from the auth state
            val displayedError = errorMessageState.value ?: (contentColorValue.value as? AuthState.Error)?.message
            // Example: with errorMessageState null and an auth state of Error carrying a message,
            // that message is shown. If neither provides one, no Text is emitted and the group
            // stays empty.
            composer.startReplaceGroup(637113293)
            if (displayedError != null) {
                // The error text uses the theme error colour at 13sp, with 16dp below it before
                // the button.
                TextKt.`Text--4IGK_g`(
                    displayedError, Modifier.Companion.padding(bottom = 16.dp),
                    MaterialTheme.INSTANCE.getColorScheme(
                        composer, 0
                    ).error,
                    13.sp,
                    null, null,
                    null,
                    0L,
                    null, null,
                    0L, 0, false, 0,
                    0, null, null,
                    composer, 3120,
                    0, 131056
                )
            }
            composer.endReplaceGroup()
            val joinButtonText = StringResources_androidKt.stringResource(
                2131886138, composer, 0
            )
            // buttonEnabled is true only while the auth state is Loading. It is passed to the
            // button as the second argument, just before the validity flag.
            val buttonEnabled = contentColorValue.value is AuthState.Loading
            // Every check must pass. Example: username "ann", with password and confirmation both
            // "secret" (6 characters), availability neither Taken nor Invalid, and no request
            // loading, gives true. A password of "12345" fails the length check, and any
            // availability other than Taken or Invalid passes.
            val isFormValid = usernameState.value.isNotBlank()
                    && passwordState.value.length >= 6
                    && passwordState.value == confirmPasswordState.value
                    && usernameAvailability.value != UsernameAvailabilityState.Taken
                    && usernameAvailability.value != UsernameAvailabilityState.Invalid
                    && contentColorValue.value !is AuthState.Loading
            // The submit action is rebuilt when a different appContext or authViewModel instance
            // arrives, or when the availability holder changed; otherwise the remembered one is
            // reused. It receives all the form's state holders, including pendingAvatarState.
            composer.startReplaceGroup(637114077)
            val responseBody = composer.changedInstance(appContext) or composer.changed(
                usernameAvailability
            ) or composer.changedInstance(authViewModel)
            var callWrapper = composer.rememberedValue()
            if (responseBody || callWrapper == Composer.Empty) {
                callWrapper = RegisterSubmitAction(
                    appContext, authViewModel,
                    usernameState,
                    usernameAvailability,
                    passwordState,
                    confirmPasswordState,
                    errorMessageState,
                    displayNameState,
                    emailState,
                    pendingAvatarState
                )
                composer.updateRememberedValue(callWrapper)
            }
            composer.endReplaceGroup()
            // Receives the resource label, the loading flag, the validity flag and the remembered
            // submit action.
            PrimaryButton(
                joinButtonText, buttonEnabled,
                isFormValid,
                false, callWrapper as () -> Unit,
                null,
                composer, 0, 40
            )
            // The intro and terms texts of the privacy notice, both taken from resources.
            val privacyLinkIntro = StringResources_androidKt.stringResource(
                2131886758, composer, 0
            )
            val privacyLinkTerms = StringResources_androidKt.stringResource(
                2131886757, composer, 0
            )
            // The annotated string is rebuilt only when either text or primaryColor changes.
            composer.startReplaceGroup(637115723)
            val annotatedValue =
                composer.changed(privacyLinkIntro) or composer.changed(
                    privacyLinkTerms
                ) or composer.changed(
                    primaryColor
                )
            var annotatedString = composer.rememberedValue()
            if (annotatedValue || annotatedString == Composer.Empty) {
                // Intro text, then the underlined terms text inside a "URL" annotation
                val annotatedStringBuilder = AnnotatedString.Builder()
                annotatedStringBuilder.append(privacyLinkIntro)
                // A space separates the two texts. With an intro of 10 characters, the annotation
                // and the link style both start at index 11.
                annotatedStringBuilder.append(" ")
                // The annotation opened here stays open until the bare pop further down, so it
                // covers only the terms text.
                annotatedStringBuilder.pushStringAnnotation(
                    "URL",
                    "https://app.example/privacy"
                )
                val linkColorSpan =
                    SpanStyle(color = Color(primaryColor.toULong()), textDecoration = TextDecoration.Underline)
                // The colour span starts at the current text length, which is the first character
                // of the terms text appended below. The index of the style just pushed is stored so
                // the finally block pops that same entry even if appending the terms text throws.
                val privacyPopExpression =
                    annotatedStringBuilder.pushStyle(linkColorSpan)
                try {
                    annotatedStringBuilder.append(privacyLinkTerms)
                } finally {
                    annotatedStringBuilder.pop(privacyPopExpression)
                }
                // A pop without an index closes the newest open item, which after the style pop is
                // the URL annotation. Example: intro "A" and terms "B" give "A B", with both the
                // annotation and the style on index 2.
                annotatedStringBuilder.pop()
                annotatedString = annotatedStringBuilder.toAnnotatedString()
                composer.updateRememberedValue(annotatedString)
            }
            val annotationString =
                annotatedString as AnnotatedString
            // The result serves as the remembered value of the new group. When it is empty, a
            // MutableState starting at null is created and stored; otherwise the stored holder is
            // reused.
            val clickedLink = ComposeNodeHelper.endAndStartReplaceGroup(composer, false, 637116287)
            var onLinkClick = clickedLink
            if (clickedLink == Composer.Empty) {
                // This single holder is handed to both PrivacyLinkEffect and ClickHandler, so the
                // two work on the same state.
                onLinkClick = mutableStateOf<Any?>(null, structuralEqualityPolicy())
                composer.updateRememberedValue(onLinkClick)
            }
            onLinkClick as MutableState<Any?>
            composer.endReplaceGroup()
            // 12sp text in the secondary colour, centred, with an 18sp line height for the wrapped
            // notice.
            val hintTextStyle = TextStyle(color = Color(secondaryTextColor.toULong()), fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 18.sp)
            val privacyLinkModifier = Modifier.Companion.padding(top = 14.dp)
            // Full width, so the centred notice is centred on the form; it sits 14dp below the
            // button.
            val privacyLinkWeightModifier = privacyLinkModifier.fillMaxWidth(1.0f)
            composer.startReplaceGroup(637116838)
            // The pointer effect is rebuilt when the annotated text changes or a different context
            // instance is passed.
            val composableEffectValue =
                composer.changed(annotationString) or composer.changedInstance(
                    appContext
                )
            var composableEffectFn = composer.rememberedValue()
            if (composableEffectValue || composableEffectFn == Composer.Empty) {
                composableEffectFn = PrivacyLinkEffect(annotationString, onLinkClick, appContext, null)
                composer.updateRememberedValue(composableEffectFn)
            }
            composer.endReplaceGroup()
            // pointerInput restarts its block when the annotated string key changes, so the block
            // always runs with the current text.
            val privacyLinkClickable = privacyLinkWeightModifier.pointerInput(annotationString, composableEffectFn as Function2<Any?, Any?, Any?>)
            composer.startReplaceGroup(637118266)
            var clickHandled = composer.rememberedValue()
            if (clickHandled == Composer.Empty) {
                // Created once and passed to the Text as its single-argument callback. It is bound
                // to the same onLinkClick holder and the value 19.
                clickHandled = ClickHandler(onLinkClick, 19)
                composer.updateRememberedValue(clickHandled)
            }
            composer.endReplaceGroup()
            // The annotated string carries its own link colour and underline on top of
            // hintTextStyle, so only the terms part stands out.
            TextKt.`Text-IbK3jfQ`(
                annotationString, privacyLinkClickable,
                0L, 0L, null, null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                clickHandled as (Any?) -> Unit, hintTextStyle,
                composer, 0,
                1572864, 65532
            )
            // Closing row: 16dp below the notice and centred horizontally within the form column.
            val termsLinkSpacing = Modifier.Companion.padding(top = 16.dp)
            val termsLinkCentred = termsLinkSpacing.then(
                HorizontalAlignElement(Alignment.CenterHorizontally)
            )
            // Children start at the row's left edge and are centred vertically, so the two texts
            // of different weights line up.
            val termsLinkRow = RowKt.rowMeasurePolicy(
                Arrangement.Start,
                Alignment.CenterVertically,
                composer,
                48
            )
            val termsLinkRowHash =
                ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val termsLinkRowContext = composer.currentCompositionLocalMap
            val termsLinkRowModifier = ComposedModifierKt.materializeModifier(
                composer, termsLinkCentred
            )
            val termsLinkRowFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(termsLinkRowFactory)
            } else {
                composer.useNode()
            }
            Updater.`set-impl`(
                composer,
                termsLinkRow, ComposeUiNode.SetMeasurePolicy
            )
            Updater.`set-impl`(
                composer,
                termsLinkRowContext, ComposeUiNode.SetResolvedCompositionLocals
            )
            val termsLinkRowNodeFn = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != termsLinkRowHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    termsLinkRowHash, composer,
                    termsLinkRowHash, termsLinkRowNodeFn
                )
            }
            Updater.`set-impl`(
                composer,
                termsLinkRowModifier, ComposeUiNode.SetModifier
            )
            // A 14sp prompt text, followed by a 4dp gap before the tappable text.
            TextKt.`Text--4IGK_g`(
                StringResources_androidKt.stringResource(
                    2131886752, composer, 0
                ),
                null,
                secondaryTextColor,
                14.sp,
                null, null,
                null,
                0L,
                null, null,
                0L, 0, false, 0,
                0, null, null,
                composer, 3072,
                0, 131058
            )
            SpacerKt.Spacer(
                Modifier.Companion.width(4.dp),
                composer,
                6
            )
            val termsLinkText = StringResources_androidKt.stringResource(
                2131886139, composer, 0
            )
            // termsLinkColor holds the 14sp font size and termsLinkStyle holds the Medium weight
            // of the tappable text.
            val termsLinkColor = 14.sp
            val termsLinkStyle = FontWeight.Medium
            // Drawn in primaryColor. The modifier built here is the only place onPrivacyClick is
            // used in this form.
            TextKt.`Text--4IGK_g`(
                termsLinkText, com.google.crypto.tink.shaded.protobuf.o0_2.D(
                    Modifier.Companion, onPrivacyClick, null, null, 0.0f, 126
                ),
                primaryColor, termsLinkColor, null,
                termsLinkStyle,
                null, 0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                199680,
                0,
                131024
            )
            // Closes the closing row and then the outer form column opened first, which returns
            // the node nesting to where the method started.
            composer.endNode()
            composer.endNode()
        }
    }
}
