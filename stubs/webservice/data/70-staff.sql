-- The RDPL manager's staff screens: roles and seed staff with positions. A new staff member's birth and
-- registration dates and form fee go to staff_registration (40-registration-bop.sql), like a registration's.
CREATE TABLE IF NOT EXISTS staff_role (
    ID INT PRIMARY KEY,
    Role VARCHAR(50) NOT NULL
);
MERGE INTO staff_role KEY (ID) VALUES (1, 'Sales Executive'), (2, 'Branch Manager'), (3, 'Trainee');

-- a staff member's role and trainer (NULL: none)
ALTER TABLE staff ADD COLUMN IF NOT EXISTS RoleID INT;
ALTER TABLE staff ADD COLUMN IF NOT EXISTS TrainerID INT;
UPDATE staff SET RoleID = CASE WHEN Role = 'Manager' THEN 2 ELSE 1 END WHERE RoleID IS NULL;

-- staff of Pune Central used by this area's screens only: positions for the live list and maps,
-- customers for the customer map, a staff member whose status the tests change (farhan/farhan123), and a manager
-- whose password the tests change (nisha/nisha123)
INSERT INTO staff (ID, Name, UserName, Password, Role, BranchID, Mobile, Email, Address, AuthCode, MLMID, RoleID) VALUES
    (70, 'Kiran Bhosale', NULL, NULL, 'Staff', 1, '9822000070', 'kiran@company.example', 'Baner, Pune', 'AUTH-S70', 'MLM1070', 1),
    (71, 'Farhan Shaikh', 'farhan', 'farhan123', 'Staff', 1, '9822000071', 'farhan@company.example', 'Camp, Pune', 'AUTH-S71', 'MLM1071', 1),
    (72, 'Nisha Gupta', 'nisha', 'nisha123', 'Manager', 1, '9822000072', 'nisha@company.example', 'Wakad, Pune', 'AUTH-M72', 'MLM1072', 2);
INSERT INTO staff_registration (StaffID, BirthDate, RegistrationDate, RegStatus, FormFee) VALUES
    (70, DATE '1995-04-12', DATE '2024-06-01', '1', '500'),
    (71, DATE '1998-09-30', DATE '2025-01-15', '1', '500');
INSERT INTO staff_location (StaffID, Status, Latitude, Longitude) VALUES
    (70, 'Login', '18.5590', '73.7868'),
    (70, 'Current', '18.5642', '73.7769'),
    (70, 'Logout', '18.5603', '73.7900');
INSERT INTO customer (CustomerFullname, MobileNo, Email, Address, StaffID, BranchID, Latitude, Longitude) VALUES
    ('Gauri Jadhav', '9890170001', 'gauri@mail.example', 'Pashan, Pune', 70, 1, '18.5363', '73.7933'),
    ('Harish Kale', '9890170002', '', 'Sus Road, Pune', 70, 1, '0.0', '0.0');
