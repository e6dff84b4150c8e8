/*
 * Reads and writes record layouts and their child rows through the inherited content resolver.
 * loadRecords picks one layout row, then adds its field dependencies, form rules, sections with
 * fields, and status mappings, and passes the result to a callback. buildInsertOperations turns a
 * layout tree into one list of insert operations, which saveLayout and transformReadList apply
 * with the inherited applyBatch. invalidate and deleteFieldMappings build delete batches from a
 * TicketData condition. Across these methods, TicketData's getId serves as the layout id,
 * getCreatedTime as the department id and getOrgId as the portal id.
 */
package app.layout.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import sync.ProviderStore;

import app.base.ErrorResult;
import app.base.TicketData;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.provider.SupportDatabaseContract.FieldLookupPropertiesColumns;
import com.zoho.support.provider.SupportDatabaseContract.StatusMappingNewColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFieldDependenciesColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFieldDependencyMappingsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFieldsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFormRuleActionColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFormRuleConditionColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFormRuleStatementColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportFormRulesColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportLayoutSectionsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportLayoutsColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportPickListDataColumns;
import com.zoho.support.util.AttachmentUtils;

import app.form.FormAction;
import app.form.FormRule;
import app.form.LayoutSection;
import app.form.Condition;
import app.form.ConditionalStatement;
import app.form.LinkedRecord;
import app.form.RecordLayout;

import app.layout.mapping.LayoutMapper2;
import app.layout.mapping.StatusMappingMapper;

import app.callbacks2.ResultCallback;
import app.mapper.RecordMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance; getInstance creates it, and reads map cursors through the inherited source
 * mapper.
 */
public class LayoutDbHandler extends ProviderStore {
	/**
	 * Set on the first getInstance call and returned unchanged after that.
	 */
	private static LayoutDbHandler instance = null;

	/**
	 * Private, so getInstance is the only way to construct this store.
	 */
	private LayoutDbHandler(Context context, RecordMapper provider) {
		super(context, provider);
	}

	@Override
	public void loadAll(ResultCallback callback) {
	}

	@Override
	public void loadRecords(ResultCallback callback,TicketData ticketData) {
		// Custom modules are keyed by their custom module name and all other modules by the enum
		// name, e.g. Module.TICKETS gives "TICKETS".
		String module = ticketData.getModule() == Module.CUSTOM_MODULE ? ticketData.getCustomModuleName() : ticketData.getModule().name();
		Cursor cursor = null;
		// Picks the layout query: a non-zero id selects that exact layout; otherwise a non-zero
		// created time is used as the department id and only the default layout (IS_DEFAULT "1")
		// matches; otherwise every layout of the module in the portal is read.
		if (ticketData.getId() != 0) {
			cursor = resolver.query(SupportLayoutsColumns.CONTENT_URI,
					null, "MODULE =? AND LAYOUT_ID =? AND PORTALID =? ",
					new String[]{module,String.valueOf(ticketData.getId()) ,String.valueOf(ticketData.getOrgId()) }, "");
		} else if (ticketData.getCreatedTime() != 0) {
			cursor = resolver.query(SupportLayoutsColumns.CONTENT_URI,
					null, "MODULE =? AND DEPARTMENTID =? AND PORTALID =? AND IS_DEFAULT =? ",
					new String[]{module, String.valueOf(ticketData.getCreatedTime()), String.valueOf(ticketData.getOrgId()), "1"}, "");
		} else {
			cursor = resolver.query(SupportLayoutsColumns.CONTENT_URI,
					null, "MODULE =? AND PORTALID =? ",
					new String[]{module, String.valueOf(ticketData.getOrgId())}, "");
		}

		try {
			RecordLayout layout;
			// A null result skips all child loading and is still passed to the callback below.
			layout = (RecordLayout) source.fromCursor(cursor, ticketData);
			if (layout != null) {
				List<LayoutSection> listSections = new ArrayList<>();
				// The selection qualifies LAYOUT_ID with the alias dep., so the provider's query
				// for this URI must expose a table under that alias.
				try (Cursor dependencyCursor = resolver.query(SupportFieldDependenciesColumns.CONTENT_URI,
						null,
						"dep.LAYOUT_ID =? ",
						new String[]{String.valueOf(layout.getId())},
						null)) {
				List<LinkedRecord> dependencies = new ArrayList<>();
				HashMap<Long,List<LinkedRecord>> dependencyMap = new HashMap<>();
				if (dependencyCursor != null && dependencyCursor.moveToFirst()) {
					do {
						// CHILD_ID is kept in version, PARENT_NAME in label and CHILD_NAME in
						// description; buildInsertOperations writes CHILD_ID back from getVersion,
						// so the two sides must keep this pairing.
						LinkedRecord linkedRecord = new LinkedRecord(dependencyCursor.getLong(dependencyCursor.getColumnIndex("DEPENDENCY_ID")));
						linkedRecord.setRecordId(layout.getId());
						linkedRecord.setParentId(dependencyCursor.getLong(dependencyCursor.getColumnIndex("PARENT_ID")));
						linkedRecord.setVersion(dependencyCursor.getLong(dependencyCursor.getColumnIndex("CHILD_ID")));
						linkedRecord.setLabel(dependencyCursor.getString(dependencyCursor.getColumnIndex("PARENT_NAME")));
						linkedRecord.setDescription(dependencyCursor.getString(dependencyCursor.getColumnIndex("CHILD_NAME")));

						// One extra query per dependency row, ordered by _id, so the child values
						// under each parent value keep their stored order.
						try (Cursor c = resolver.query(SupportFieldDependencyMappingsColumns.CONTENT_URI,
								null,
								"DEPENDENCY_ID =? ",
								new String[]{String.valueOf(linkedRecord.getId())},
								"_id ASC")
						) {
							if (c != null && c.moveToFirst()) {
								// Groups child values by parent value, e.g. rows (A,x), (A,y),
								// (B,z) give {A:[x,y], B:[z]}; attributes are only set when at
								// least one mapping row exists.
								HashMap<String,List<String>> map = new HashMap<String,List<String>>();
								do {
									String parentValue = c.getString(c.getColumnIndex("PARENT_VALUE"));
									String val = c.getString(c.getColumnIndex("CHILD_VALUE"));
									if(map.get(parentValue) != null){
										map.get(parentValue).add(val);
									}else{
										map.put(parentValue,new ArrayList<>(){{add(val);}});
									}
								}while (c.moveToNext());
								c.close();
								linkedRecord.setAttributes(map);
							}
						}

						// Dependencies are grouped by parent field id for lookup, and each one is
						// also appended to the flat list.
						if(dependencyMap.get(linkedRecord.getParentId()) != null){
							dependencyMap.get(linkedRecord.getParentId()).add(linkedRecord);
						}else{
							dependencyMap.put(linkedRecord.getParentId(),new ArrayList<>() {
								{add(linkedRecord);}
							});
						}
						dependencies.add(linkedRecord);
					} while (dependencyCursor.moveToNext());
					// Items and the item map are set only when at least one dependency row exists;
					// otherwise the layout keeps whatever the mapper gave it.
					layout.setItems(dependencies);
					layout.setItemMap(dependencyMap);
					dependencyCursor.close();
				}
				}
				// Rules come back ordered by RULE_TYPE. Type 0 goes to filters, type 1 to sort
				// fields, and any other type is dropped. Any exception in this block is swallowed,
				// so the layout still loads with filters and sort fields unset.
				try (Cursor filterCursor = resolver.query(SupportFormRulesColumns.CONTENT_URI, null,
						"LAYOUT_ID =? ",
						new String[]{String.valueOf(layout.getId())},
						"RULE_TYPE")) {
					if (filterCursor != null && filterCursor.moveToFirst()) {
						List<FormRule> filterList = ((LayoutMapper2) source).ruleMapper.listFromCursor(filterCursor, null);
						if (filterList != null && !filterList.isEmpty()) {
							List<FormRule> filters = new ArrayList<>();
							List<FormRule> sortFields = new ArrayList<>();
							for (FormRule filter : filterList) {
								if (filter.getRuleType() == 0) {
									filters.add(filter);
								} else if (filter.getRuleType() == 1) sortFields.add(filter);
							}
							layout.setFilters(filters);
							layout.setSortFields(sortFields);
						}
					}
				} catch (Exception ignored) {

				}
				// Sections are read in DISPLAY_ORDER, and each one triggers its own field query
				// filtered by both layout and section id.
				try (Cursor sectionCursor = resolver
						.query(SupportDatabaseContract.SupportLayoutSectionsColumns.CONTENT_URI, null,
								"LAYOUT_ID =? ",
								new String[]{String.valueOf(layout.getId())},
								"DISPLAY_ORDER ASC")) {
					// fetch fields for each section
					if (sectionCursor != null && sectionCursor.moveToFirst()) {
						do {
							LayoutSection section = new LayoutSection(
									sectionCursor
											.getLong(sectionCursor.getColumnIndex("SECTION_ID")));
							section.setName(sectionCursor.getString(sectionCursor
									.getColumnIndex("SECTION_NAME")));
							section.setDisplayName(sectionCursor.getString(sectionCursor
									.getColumnIndex("DISPLAY_LABEL")));

							// The layout id is stored on the section through setSectionId, while
							// getId stays the section's own id.
							section.setSectionId(layout.getId());
							try (Cursor fieldCursor = resolver.query(SupportFieldsColumns.CONTENT_URI,
									null,
									"LAYOUT_ID =? AND SECTION_ID =? ",
									new String[]{String.valueOf(layout.getId()),String.valueOf(section.getId())},
									"DISPLAY_ORDER ASC ")) {
							if (fieldCursor != null && fieldCursor.moveToFirst()) {
								// After reading, each field's modifiedTime is overwritten with the
								// section id, so every field carries the id of the section it came
								// from.
								List<Field> fieldList = ((LayoutMapper2) source).sectionMapper.fieldMapper.readFields(fieldCursor, null);
								for(int i=0;i<fieldList.size(); i++) {
									fieldList.get(i).setModifiedTime(section.getId());
								}
								section.setFields(fieldList);
								fieldCursor.close();
							} else {
								// A section without field rows gets an empty list rather than
								// null.
								section.setFields(new ArrayList<Field>(1));
							}
							}
							listSections.add(section);
						} while (sectionCursor.moveToNext());
						sectionCursor.close();
					}
				}
				// Stays an empty list when the layout has no section rows.
				layout.setFields(listSections);

				// Mappings are keyed by the module enum name, even for custom modules. The
				// LinkedHashMap keeps cursor order, and a repeated VALUE replaces the earlier
				// mapping. getColumnIndexOrThrow throws when a column is absent, and that
				// exception reaches the catch below.
				try (Cursor mCursor = resolver.query(StatusMappingNewColumns.CONTENT_URI, null,
						"PORTALID =? AND MODULE = ?",
						new String[]{String.valueOf(ticketData.getOrgId()), ticketData.getModule().name()}, null)) {
					if (mCursor != null) {
						if (mCursor.moveToFirst()) {
							Map<String, String> mappings = new LinkedHashMap<>();
							do {
								mappings.put(mCursor.getString(mCursor.getColumnIndexOrThrow("VALUE")),
										mCursor.getString(mCursor.getColumnIndexOrThrow("MAPPING_VALUE")));
							} while (mCursor.moveToNext());
							mCursor.close();
							layout.setProperties(mappings);
						}
					}
				}
			}
			// May be null when no layout row matched.
			callback.onResult(layout);
		}
		catch (Exception e) {
			// Any exception outside the swallowed rules block ends here with
			// UNSUCCESSFUL_DB_ACTION; the layout cursor is still closed in finally.
			callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	@Override
	public void saveRecords(ResultCallback callBack,TicketData ticketData) {
		// Only reads: lists every layout of the module enum name and department with the default
		// layout first (IS_DEFAULT DESC), and passes the mapped list to the callback.
		try (Cursor cursor = resolver.query(SupportLayoutsColumns.CONTENT_URI,
				null, "MODULE =? AND DEPARTMENTID =? ",
				new String[]{ticketData.getModule().name(), String.valueOf(ticketData.getCreatedTime())},
				"IS_DEFAULT DESC ")) {
			callBack.onResult(source.listFromCursor(cursor, ticketData));
		} catch (Exception e) {
			callBack.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
			e.printStackTrace();
		}
	}


	@Override
	public void invalidate(TicketData condition) {
		// The first operation deletes layout rows. The selection built below also drives the child
		// deletes when the condition carries no tag ids.
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SupportLayoutsColumns.CONTENT_URI);
			String selection = null;
			String[] selectionArgs = null;
			if (condition != null) {
				// With tag ids, only module and department narrow the delete; without a module the
				// selection stays null and the delete carries no filter.
				if (condition.getTagIds() != null && condition.getTagIds().size() > 0) {
					if (condition.getModule() != null) {
						if (condition.getCreatedTime() != 0) {
							selection = "MODULE =? " + " AND DEPARTMENTID =? ";
							selectionArgs = new String[]{condition.getModule().name(), String.valueOf(condition.getCreatedTime())};
						} else {
							selection = "MODULE =? ";
							selectionArgs = new String[]{condition.getModule().name()};
						}
					}
				} else {
					// This default survives only in the module-without-department branch; a
					// non-zero id takes precedence over module and department.
					selection = "MODULE =? ";
					if (condition.getId() != 0) {
						selection = "LAYOUT_ID =? ";
						selectionArgs = new String[]{String.valueOf(condition.getId())};
					} else if (condition.getModule() != null) {
						if (condition.getCreatedTime() != 0) {
							// E.g. id 0, module TICKETS, created time 5 gives "MODULE =?  AND
							// DEPARTMENTID =? " with args ["TICKETS", "5"].
							selection = "MODULE =? " + " AND DEPARTMENTID =? ";
							selectionArgs = new String[]{condition.getModule().name(), String.valueOf(condition.getCreatedTime())};
						} else {
							selectionArgs = new String[]{condition.getModule().name()};
						}
					} else if (condition.getCreatedTime() != 0) {
						selection = "DEPARTMENTID =? ";
						selectionArgs = new String[]{String.valueOf(condition.getCreatedTime())};
					} else {
						selection = null;
					}
				}
			}
			builder.withSelection(selection, selectionArgs);
			ops.add(builder.build());


		// delete other layout objects only if the list is empty
		if (condition != null && (condition.getTagIds() == null || condition.getTagIds().size() == 0)) {
			ContentProviderOperation.Builder rulesDelete = ContentProviderOperation.newDelete(SupportFormRulesColumns.CONTENT_URI);
			ContentProviderOperation.Builder statementsDelete = ContentProviderOperation.newDelete(SupportFormRuleStatementColumns.CONTENT_URI);
			ContentProviderOperation.Builder conditionsDelete = ContentProviderOperation.newDelete(SupportFormRuleConditionColumns.CONTENT_URI);
			ContentProviderOperation.Builder actionsDelete = ContentProviderOperation.newDelete(SupportFormRuleActionColumns.CONTENT_URI);
			ContentProviderOperation.Builder dependenciesDelete = ContentProviderOperation.newDelete(SupportFieldDependenciesColumns.CONTENT_URI);
			ContentProviderOperation.Builder sectionsDelete = ContentProviderOperation.newDelete(SupportLayoutSectionsColumns.CONTENT_URI);
			ContentProviderOperation.Builder fieldsDelete = ContentProviderOperation.newDelete(SupportFieldsColumns.CONTENT_URI);
			ContentProviderOperation.Builder lookupPropertiesDelete = ContentProviderOperation.newDelete(FieldLookupPropertiesColumns.CONTENT_URI);

			// The layout ids are queried now, while the layout rows still exist, because the batch
			// that deletes them only runs at applyBatch below.
			if (condition.getId() == 0) {
				List<String> layoutIds = new ArrayList<>();
				try (Cursor idCursor = resolver.query(SupportLayoutsColumns.CONTENT_URI, null, selection, selectionArgs, null)) {
					while (idCursor != null && idCursor.moveToNext()) {
						layoutIds.add(String.valueOf(idCursor.getLong(idCursor.getColumnIndex("LAYOUT_ID"))));
					}
				}
				// Keeps the IN list from being empty: e.g. ids 11 and 12 give "LAYOUT_ID IN
				// (?,?,?)" with args ["11","12","0"], and no ids give "LAYOUT_ID IN (?)" with
				// ["0"].
				layoutIds.add("0");
				selection = "LAYOUT_ID IN (" + TextUtils.join(",", Collections.nCopies(layoutIds.size(), "?")) + ")";
				selectionArgs = layoutIds.toArray(new String[0]);
			} else {
				selection = "LAYOUT_ID = ?";
				selectionArgs = new String[]{String.valueOf(condition.getId())};
			}

			// The same LAYOUT_ID selection is applied to all eight child tables.
			rulesDelete.withSelection(" " + selection + " ", selectionArgs);
			actionsDelete.withSelection(" " + selection + " ", selectionArgs);
			conditionsDelete.withSelection(" " + selection + " ", selectionArgs);
			statementsDelete.withSelection(" " + selection + " ", selectionArgs);
			dependenciesDelete.withSelection(" " + selection + " ", selectionArgs);
			sectionsDelete.withSelection(" " + selection + " ", selectionArgs);
			fieldsDelete.withSelection(" " + selection + " ", selectionArgs);
			lookupPropertiesDelete.withSelection(" " + selection + " ", selectionArgs);

			ops.add(rulesDelete.build());
			ops.add(actionsDelete.build());
			ops.add(conditionsDelete.build());
			ops.add(statementsDelete.build());
			ops.add(dependenciesDelete.build());
			ops.add(sectionsDelete.build());
			ops.add(fieldsDelete.build());
			ops.add(lookupPropertiesDelete.build());
		}

		// Layout delete first, then the child deletes, all in one batch.
		applyBatch(ops);
	}

	@Override
	public Object transformWrite(Object o, TicketData condition) {
		// Returns prepareLayout's result, which is always null.
		return prepareLayout((RecordLayout) o, condition);
	}

	@Override
	public List transformWriteList(List list, TicketData queryHelper) {
		return null;
	}

	@Override
	public Object transformRead(Object o, TicketData condition) {
		// Writes the layout's rows through saveLayout and returns null.
		return saveLayout((RecordLayout) o, condition);
	}

	@Override
	public List transformReadList(List list, TicketData queryHelper) {
		// Collects the operations of every layout in the list into one batch, so a single
		// applyBatch call writes them all; returns null.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		RecordLayout layout;
		for (Object item : list) {
			layout = (RecordLayout) item;
			operations.addAll(this.buildInsertOperations(layout, queryHelper));
		}
		applyBatch(operations);
		return null;
	}

	/**
	 * Builds, in order: the layout row, an optional picklist delete, dependency and mapping rows,
	 * section rows, field and picklist rows, then rules with their statements, actions and
	 * conditions. Nothing is applied here.
	 */
	private ArrayList<ContentProviderOperation> buildInsertOperations(RecordLayout object, TicketData condition)  {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		RecordLayout layout = object;
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportLayoutsColumns.CONTENT_URI);
		builder.withValue("LAYOUT_ID", layout.getId());
		// This PORTALID value is replaced by the org id set further down, because a later
		// withValue for the same column overwrites the earlier one.
		builder.withValue("PORTALID", layout.getSortOrder());
		// DEPARTMENTID, IS_DEFAULT and NAME are filled from getTimestamp, isExpanded and getQuery.
		builder.withValue("DEPARTMENTID", layout.getTimestamp());
		// For custom modules the MODULE column holds the layout title instead of an enum name.
		if (condition.getModule() == Module.CUSTOM_MODULE) {
			builder.withValue("MODULE", layout.getTitle());
		} else {
			builder.withValue("MODULE", layout.getModule().name());
		}
		builder.withValue("IS_DEFAULT", layout.isExpanded());
		builder.withValue("NAME", layout.getQuery());
		builder.withValue("PORTALID", condition.getOrgId());
		ops.add(builder.build());


		// Old picklist values of this layout are deleted only when there are no tag ids. The
		// delete sits before the inserts below in the same batch, so the new values replace the
		// old ones.
		if (condition.getTagIds() == null || condition.getTagIds().isEmpty()) {
			ops.add(ContentProviderOperation
					.newDelete(SupportPickListDataColumns.CONTENT_URI)
					.withSelection("LAYOUT_ID = ? ", new String[]{String.valueOf(layout.getId())})
					.build());
		}

		// One dependency row per record plus one mapping row per child value, e.g. {A:[x,y]} gives
		// two mapping rows, both with PARENT_VALUE A.
		if (layout.getItems() != null && !layout.getItems().isEmpty()){
			for (LinkedRecord record : (List<LinkedRecord>) layout.getItems()) {
				builder = ContentProviderOperation.newInsert(SupportFieldDependenciesColumns.CONTENT_URI);
				builder.withValue("DEPENDENCY_ID", record.getId());
				builder.withValue("CHILD_ID", record.getVersion());
				builder.withValue("PARENT_ID", record.getParentId());
				builder.withValue("LAYOUT_ID", layout.getId());
				ops.add(builder.build());
				Map<String,List<String>> attrs = record.getAttributes();
				if(attrs != null){
					for(Map.Entry<String,List<String>> mp: attrs.entrySet()){
						List<String> col = mp.getValue();
						String key = mp.getKey();
						for(String val : col){
							builder = ContentProviderOperation.newInsert(SupportFieldDependencyMappingsColumns.CONTENT_URI);
							builder.withValue("DEPENDENCY_ID", record.getId());
							builder.withValue("PARENT_VALUE", key);
							builder.withValue("CHILD_VALUE", val);
							ops.add(builder.build());
						}
					}
				}
			}
		}
		List<LayoutSection> layoutSections = layout.getFields();
		if (layoutSections != null) {
			for (LayoutSection section : layoutSections) {
				builder = ContentProviderOperation.newInsert(SupportLayoutSectionsColumns.CONTENT_URI);
				builder.withValue("SECTION_ID", section.getId());
				builder.withValue("LAYOUT_ID", layout.getId());
				builder.withValue("SECTION_NAME", section.getName());
				builder.withValue("DISPLAY_LABEL", section.getDisplayName());
				builder.withValue("DISPLAY_ORDER", section.getOrder());
				ops.add(builder.build());
				List<Field> fields = section.getFields();

				if (fields !=  null) {
				for(int i=0; i< fields.size(); i++){
					Field field = fields.get(i);
					// matches needs the whole name to equal one of the two spellings. Such a field
					// is rewritten in place to "secondaryContacts", EmailLookUp and
					// FormulaType.EMPTY before its row is built, so the caller's field object
					// changes too.
					if(field.getApiName().matches("Secondary Contacts|secondaryContacts")){
						field.setApiName("secondaryContacts");
						field.setType(Field.Type.EmailLookUp);
						field.setFormulaType(Field.FormulaType.EMPTY);
					}
							builder = ContentProviderOperation.newInsert(SupportFieldsColumns.CONTENT_URI);
							builder.withValue("FIELD_ID", field.getId());
							builder.withValue("DEPARTMENTID", layout.getTimestamp());
							builder.withValue("PORTALID", condition.getOrgId());
							// Columns are filled from getters whose names differ from the column,
							// e.g. DISPLAY_ORDER from getLength() and IS_PHI from
							// isVisible(). Any change to this pairing must match readFields,
							// which reads these columns back.
							builder.withValue("DISPLAY_ORDER", field.getLength());
							builder.withValue("LAYOUT_ID", layout.getId());
							builder.withValue("DISPLAY_LABEL", field.getInternalName());
							builder.withValue("SECTION_ID", section.getId());
							builder.withValue("NAME", field.getApiName());
							builder.withValue("DEFAULT_VALUE", field.getPlaceholder());
							builder.withValue("IS_CUSTOM_FIELD", field.isCustomField() ? 1 : 0);
							builder.withValue("IS_MANDATORY", field.isMandatory() ? 1 : 0);
							builder.withValue("IS_READ_ONLY", field.isEditable() ? 1 : 0);
							builder.withValue("IS_PHI", field.isVisible() ? 1 : 0);
							builder.withValue("IS_NESTED", field.isMultiValued() ? 1 : 0);
							builder.withValue("IS_ENCRYPTED", field.isReadOnly() ? 1 : 0);
							builder.withValue("TYPE", field.getType().name());
							// TOOL_TIP_TYPE is always written, as null when absent, while the
							// optional enum columns below are left out of the insert when their
							// value is null.
							if (field.getTooltipType() != null) {
								builder.withValue("TOOL_TIP_TYPE", field.getTooltipType().name());
							} else {
								builder.withValue("TOOL_TIP_TYPE", null);
							}
							builder.withValue("TOOL_TIP", field.getDisplayName());
							if (field.getFormulaType() != null) {
								builder.withValue("RETURN_TYPE", field.getFormulaType().name());
							}
							if (field.getPicklistType() != null) {
								builder.withValue("PICKLIST_TYPE", field.getPicklistType().name());
							}
							if (field.getSortBy() != null) {
								builder.withValue("SORT_BY", field.getSortBy().name());
							}
							if (field.getRoundingOption() != null) {
								builder.withValue("ROUNDING_OPTION", field.getRoundingOption().name());
							}
							builder.withValue("MAX_LENGTH", field.getDigits());
							builder.withValue("DECIMAL_PLACES", field.getPosition());
							builder.withValue("PRECISION", field.getDecimalPlaces());
							ops.add(builder.build());
							// Picklist values get DISPLAY_ORDER from their list index, e.g.
							// ["Low","High"] gives 0 and 1. Color-coded picklists also store the
							// attribute mapped to each value, or null when there are no
							// attributes.
							if (field.getValues() != null && !field.getValues().isEmpty()) {
								List<String> values = field.getValues();
								for (int j = 0, l = values.size(); j < l; j++) {
									String value = values.get(j);
									builder = ContentProviderOperation.newInsert(SupportPickListDataColumns.CONTENT_URI);
									builder.withValue("FIELD_ID", field.getId());
									builder.withValue("LAYOUT_ID", layout.getId());
									builder.withValue("VALUE", value);
									if (field.isColorCodedPicklist()) {
										builder.withValue("STATUS_MAPPING", field.getAttributes() != null ? field.getAttributes().get(value) : null);
									}
									builder.withValue("DISPLAY_ORDER",j);
									ops.add(builder.build());
								}
							}
					}
				}
			}
		}

		// Rules, statements, actions and conditions take LAYOUT_ID from the rule's own getLayoutId
		// rather than the layout's id. getStatements, getActions and getConditionList must not
		// return null, since size() is called on each.
		if (layout.getFilters() != null && !layout.getFilters().isEmpty()) {
			List<FormRule> rule = layout.getFilters();
			for (int h = 0; h < rule.size(); h++) {
					FormRule ruleObject = rule.get(h);
					builder = ContentProviderOperation.newInsert(SupportFormRulesColumns.CONTENT_URI);
					builder.withValue("ID", ruleObject.getId());
					builder.withValue("FIELD_NAME", ruleObject.getFieldName());
					builder.withValue("RULE_TYPE", ruleObject.getRuleType());
					builder.withValue("LAYOUT_ID", ruleObject.getLayoutId());
					builder.withValue("STATUS", ruleObject.getStatus());
					ops.add(builder.build());
					List<ConditionalStatement> statements = ruleObject.getStatements();
					for (int stateIndex = 0; stateIndex < statements.size(); stateIndex++) {
						ConditionalStatement conditionalStatement = statements.get(stateIndex);
						builder = ContentProviderOperation.newInsert(SupportFormRuleStatementColumns.CONTENT_URI);
						builder.withValue("ID", conditionalStatement.getStatementId());
						builder.withValue("NAME", conditionalStatement.getName());
						builder.withValue("PROCESS_ORDER", conditionalStatement.getOrder());
						builder.withValue("RULE_ID", ruleObject.getId());
						builder.withValue("LAYOUT_ID", ruleObject.getLayoutId());
						builder.withValue("PATTERN", conditionalStatement.getPattern());
						ops.add(builder.build());

						List<FormAction> actionList = conditionalStatement.getActions();
						for (int action = 0; action < actionList.size(); action++) {
							FormAction formAction = actionList.get(action);
							builder = ContentProviderOperation.newInsert(SupportFormRuleActionColumns.CONTENT_URI);
							builder.withValue("ALERT", formAction.getLabel());
							// The action's ID column is filled from its type, and FORM_ENTITY_IDS
							// holds its items joined with commas.
							builder.withValue("ID", formAction.getType());
							builder.withValue("RULE_ID", ruleObject.getId());
							builder.withValue("LAYOUT_ID", ruleObject.getLayoutId());
							builder.withValue("STATEMENT_ID", conditionalStatement.getStatementId());
							if (formAction.getItems() != null) {
								builder.withValue("FORM_ENTITY_IDS", (AttachmentUtils.Companion.joinWithDelimiter(formAction.getItems(), ",")));
							}
							ops.add(builder.build());
						}
						List<Condition> conditionList = conditionalStatement.getConditionList();
						for (int cond = 0; cond < conditionList.size(); cond++) {
							Condition condition1 = conditionList.get(cond);
							builder = ContentProviderOperation.newInsert(SupportFormRuleConditionColumns.CONTENT_URI);
							builder.withValue("ID", condition1.getConditionId());
							builder.withValue("FIELD_NAME", condition1.getFieldName());
							// The condition value is stored in its regex string form.
							builder.withValue("VALUE", condition1.toRegexString());
							builder.withValue("OPERATOR", condition1.getOperator());
							builder.withValue("LAYOUT_ID", ruleObject.getLayoutId());
							builder.withValue("RULE_ID", ruleObject.getId());
							builder.withValue("STATEMENT_ID", conditionalStatement.getStatementId());
							ops.add(builder.build());
						}

					}

			}
		}
		return ops;
	}

	public RecordLayout prepareLayout(RecordLayout layout, TicketData condition) {
		// Ignores both arguments.
		return null;
	}

	public RecordLayout saveLayout(RecordLayout layout, TicketData condition) {
			// Builds the layout's full insert batch and applies it at once; always returns null.
			ArrayList<ContentProviderOperation> operations = buildInsertOperations(layout, condition);
			applyBatch(operations);
		return null;
	}

	/**
	 * Only the first call's context and provider are used; later arguments are ignored.
	 */
	public static LayoutDbHandler getInstance(Context context, LayoutMapper2 provider) {
		if (instance == null) {
			instance = new LayoutDbHandler(context, provider);

		}
		return instance;
	}

	/**
	 * Inserts one status mapping row per property entry and removes nothing, so
	 * deleteFieldMappings is what clears existing rows. A null layout or null properties still
	 * leads to applyBatch with an empty list.
	 */
	public void saveFieldMappings(RecordLayout layout, TicketData condition) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		if(layout != null && layout.getProperties() != null){
			for(Map.Entry<String,String> entry: layout.getProperties().entrySet()){
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(StatusMappingNewColumns.CONTENT_URI);
				builder.withValue("PORTALID", condition.getOrgId());
				builder.withValue("DEPARTMENTID", condition.getCreatedTime());
				builder.withValue("MODULE", condition.getModule().name());
				builder.withValue("VALUE", entry.getKey());
				builder.withValue("MAPPING_VALUE", entry.getValue());
				operations.add(builder.build());
			}
		}
		applyBatch(operations);
	}

	/**
	 * A null condition leaves the selection null. Created time 0 filters by module and portal;
	 * e.g. TICKETS, org 7, time 9 adds the department and gives args ["TICKETS","7","9"].
	 */
	public void deleteFieldMappings(TicketData condition) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		String selection = null;
		String[] selectionArgs = null;
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(StatusMappingNewColumns.CONTENT_URI);
		if (condition != null) {
			selection = "MODULE =? AND PORTALID=?";
			if (condition.getCreatedTime() == 0L) {
				selectionArgs = new String[]{condition.getModule().name(), String.valueOf(condition.getOrgId())};
			} else {
				selection += " AND DEPARTMENTID =? ";
				selectionArgs = new String[]{condition.getModule().name(),String.valueOf(condition.getOrgId()),String.valueOf(condition.getCreatedTime())};
			}
		}
		builder.withSelection(selection,selectionArgs);
		operations.add(builder.build());
		applyBatch(operations);
	}

	public void queryFieldMappings(ResultCallback callback, TicketData condition) {
		Cursor cursor;
		// Ticket mappings are read for the whole portal; every other module is also filtered by
		// department. The cursor is handed to readStatusMapFromCursor and is not closed in this
		// method.
		if (condition.getModule() == Module.TICKETS) {
			cursor = resolver.query(StatusMappingNewColumns.CONTENT_URI, null,
					"PORTALID =? AND MODULE = ?",
					new String[]{String.valueOf(condition.getOrgId()), condition.getModule().name()}, null);
		} else {
			cursor = resolver.query(StatusMappingNewColumns.CONTENT_URI, null,
					"PORTALID =? AND MODULE = ?"
					+ " AND DEPARTMENTID = ?",
					new String[]{String.valueOf(condition.getOrgId()), condition.getModule().name(), String.valueOf(condition.getCreatedTime())}, null);
		}
		callback.onResult(new StatusMappingMapper().readStatusMapFromCursor(cursor, condition));
	}
}
